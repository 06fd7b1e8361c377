/*
 * Drives the audio library screens against a local HTTP server that serves 3000-byte files. It
 * checks single and bulk downloads, deletions, and the cancelling of a bulk download. Each test
 * opens a reciter from AudioMenu, then works on its 114-row sourate list through item clicks, the
 * dialogs those clicks open, and the main looper. A request counter and an optional latch on the
 * server let the tests count the files fetched and pause sourate 1 halfway through.
 */
package com.fennorix.coran.activities;

import static com.fennorix.coran.TestSupport.installDatabase;
import static com.fennorix.coran.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.widget.ListView;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.bo.RecitationInfos;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.utils.Defines;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AudioLibraryTest {
	private static final byte[] MP3 = new byte[3000];
	private Application mApp;
	private HttpServer mServer;
	private final AtomicInteger mRequests = new AtomicInteger();
	/** When set, sourate 1 is sent in two parts, the second once it counts down. */
	private CountDownLatch mHold;
	/**
	 * Reciter with id 1, whose file paths the mp3 helper builds.
	 */
	private final RecitationInfos mGhamdi = RecitationInfos.getRecitationInfosById(1);
	private ListView mList;

	/** Host's part: the mp3 files are served on this machine, sourate 2 answering 404. */
	@Before
	public void setUp() throws Exception {
		mApp = installDatabase();
		// Port 0 lets the system pick a free port, which is read back to build the base URLs.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/", exchange -> {
			mRequests.incrementAndGet();
			boolean missing = exchange.getRequestURI().getPath().endsWith("/s002.mp3");
			// Length -1 sends the 404 with no body; otherwise the header announces the full 3000
			// bytes.
			exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : MP3.length);
			if (mHold != null && exchange.getRequestURI().getPath().endsWith("/s001.mp3")) {
				// Only the first 1024 bytes go out before the wait, so a partial file sits on disk
				// while the download stays open.
				exchange.getResponseBody().write(MP3, 0, 1024);
				exchange.getResponseBody().flush();
				try {
					mHold.await();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				exchange.getResponseBody().write(MP3, 1024, MP3.length - 1024);
			} else if (!missing) {
				exchange.getResponseBody().write(MP3);
			}
			exchange.close();
		});
		mServer.start();
		for (int i = 0; i < Defines.MP3_URL_PARTS.length; i++) {
			// Every base URL points at this server, so all downloads in these tests go to it.
			Defines.MP3_URL_PARTS[i] = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
		}
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private File mp3(int pSourate) {
		return new File(Sourate.getInstanceById(mApp, pSourate).getMp3FilePath(mApp, mGhamdi));
	}

	private void openGhamdi() {
		ListView reciters = Robolectric.buildActivity(AudioMenu.class).setup().get().findViewById(R.id.audioListMenu);
		assertEquals(5, reciters.getCount());
		reciters.performItemClick(null, 0, 0);
		// The click only records the started intent, which is then used to build the sourate list
		// screen directly.
		Intent next = shadowOf(mApp).getNextStartedActivity();
		mList = Robolectric.buildActivity(AudioFromAuthor.class, next).setup().get().findViewById(R.id.audioListFromAuthor);
		assertEquals(114, mList.getCount());
	}

	private TextView cell(int pRow, int pId) {
		return mList.getChildAt(pRow).findViewById(pId);
	}

	private void menu(int pRow, int pEntry) {
		mList.performItemClick(null, pRow, pRow);
		// Picks an entry in the dialog that the row click opened, then runs the queued main-thread
		// work.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pEntry);
		ShadowLooper.idleMainLooper();
	}

	private void confirm(AlertDialog pDialog) {
		pDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void downloadOneShowsItsStateAndAFailedOneLeavesNoFile() throws Exception {
		openGhamdi();
		assertEquals("--", cell(0, R.id.audioMp3Size).getText().toString());
		assertEquals(Typeface.ITALIC, cell(0, R.id.audioMp3Name).getTypeface().getStyle());

		menu(0, 0);
		waitFor(() -> mApp.getString(R.string.dl_mp3_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(MP3.length, mp3(1).length());
		// The shown size is 3000 / 1024 = 2.93 ko. The name turns bold once the file exists, after
		// being italic before.
		assertEquals("2.93 ko", cell(0, R.id.audioMp3Size).getText().toString());
		assertEquals(Typeface.BOLD, cell(0, R.id.audioMp3Name).getTypeface().getStyle());

		menu(1, 0);
		waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith(mApp.getString(R.string.dl_mp3_fail)));
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Download failed: "));
		// Sourate 2 answers 404, so the failed download must leave no file behind.
		assertFalse(mp3(2).exists());
	}

	@Test
	public void downloadAllSkipsPresentFilesThenDeleteOneAndAll() throws Exception {
		// A one-byte file for sourate 3 is put in place beforehand. 114 sourates minus this one
		// give the 113 requests checked below, and a length still at 1 shows the file was not
		// fetched again.
		mp3(3).getParentFile().mkdirs();
		Files.write(mp3(3).toPath(), new byte[] { 7 });
		openGhamdi();
		mList.getRootView().findViewById(R.id.audioBtnDlAllFromAuthor).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> mApp.getString(R.string.dls_all_done).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(113, mRequests.get());
		assertEquals(1, mp3(3).length());
		assertTrue(mp3(114).exists());
		// The 404 for sourate 2 counts among the requests but leaves no file.
		assertFalse(mp3(2).exists());

		// Entry 2 of row 0's menu deletes sourate 1 only, while sourate 114 stays.
		menu(0, 2);
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(mp3(1).exists());
		assertTrue(mp3(114).exists());

		mList.getRootView().findViewById(R.id.audioBtnDeleteAllFromAuthor).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		// Deleting all removes the reciter's whole folder, and row 0 shows "--" again.
		assertFalse(mp3(114).getParentFile().exists());
		assertEquals("--", cell(0, R.id.audioMp3Size).getText().toString());
	}

	@Test
	public void cancellingTheDownloadOfAllStopsItAndDropsThePartialFile() throws Exception {
		mHold = new CountDownLatch(1);
		openGhamdi();
		mList.getRootView().findViewById(R.id.audioBtnDlAllFromAuthor).performClick();
		confirm(ShadowAlertDialog.getLatestAlertDialog());
		waitFor(() -> mp3(1).exists());
		// Cancelling the progress dialog while sourate 1 is held stops the bulk download.
		ShadowDialog.getLatestDialog().cancel();
		ShadowLooper.idleMainLooper();
		// Releasing the server afterwards lets the held request end. The partial file must then be
		// deleted, and no second request made, hence the count of 1.
		mHold.countDown();
		waitFor(() -> !mp3(1).exists());
		assertEquals(1, mRequests.get());
	}
}
