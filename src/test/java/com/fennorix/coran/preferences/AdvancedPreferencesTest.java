/*
 * Tests the advanced preferences screen: summaries that follow stored values, language switching
 * of database texts, and the rate, share and donate entries. It also covers deleting downloaded
 * mp3 files and exporting and importing bookmarks and tags as XML. Preferences are clicked through
 * the screen's list so that their own click handling runs. Export and import are awaited with
 * waitFor until a toast appears, and only then are files or the database checked.
 */
package com.fennorix.coran.preferences;

import static com.fennorix.coran.TestSupport.installDatabase;
import static com.fennorix.coran.TestSupport.verse;
import static com.fennorix.coran.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.Donate;
import com.fennorix.coran.bo.Bookmark;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.bo.Tag;
import com.fennorix.coran.utils.Defines;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdvancedPreferencesTest {
	private Application mApp;
	/**
	 * Set by open; find reads the screen from it, so open must come first.
	 */
	private AdvancedPreferences mScreen;

	@Before
	public void setUp() throws Exception {
		mApp = installDatabase();
	}

	private AdvancedPreferences open() {
		mScreen = Robolectric.buildActivity(AdvancedPreferences.class).setup().get();
		return mScreen;
	}

	private Preference find(String pKey) {
		return mScreen.getPreferenceScreen().findPreference(pKey);
	}

	/** Clicks a preference in the screen's list, as a finger would; returns the dialog it opens. */
	static AlertDialog click(PreferenceActivity pScreen, String pKey) {
		// The root adapter lists the preferences in display order; clicking the matching position
		// on the list view runs the preference's own click handling.
		ListAdapter items = pScreen.getPreferenceScreen().getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			// The comparison is by identity, since the adapter holds the same Preference objects
			// that findPreference returns. If the key is absent, nothing is clicked and the return
			// value is whatever dialog was shown last.
			if (items.getItem(i) == pScreen.getPreferenceScreen().findPreference(pKey)) {
				pScreen.getListView().performItemClick(null, i, i);
			}
		}
		// The cast fails if the latest dialog is not an AlertDialog, and the result is null if no
		// dialog has been shown.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}


	@Test
	public void summariesShowStoredValuesAndFollowChanges() {
		// Stored before open, so the summary shows 30 when the screen is built.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("textSizeArabe", "30").commit();
		open();
		assertEquals("Device language", find("language").getSummary());
		assertEquals("30", find("textSizeArabe").getSummary());
		assertEquals("Bold", find("textStyleTr").getSummary());
		assertEquals("Sheikh Sa'ad Al-Ghamdi", find("recitationBy").getSummary());
		assertEquals(5, ((ListPreference) find("recitationBy")).getEntries().length);

		// Written while the screen is open; the summaries change without reopening, so the screen
		// follows preference changes as they happen.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("openOn", "Marque page")
				.putString("recitationBy", "5").commit();
		assertEquals("Marque page", find("openOn").getSummary());
		assertEquals("Qari Abdul Basit", find("recitationBy").getSummary());
	}

	@Test
	public void languageSwitchesSourateAndNameTexts() {
		String[] languages = mApp.getResources().getStringArray(R.array.language_list);
		// The stored language applies directly to database reads: index 2 gives French sourate
		// names and verse texts, and index 1 gives English.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("language", languages[2]).commit();
		assertEquals("L'ouverture", Sourate.getInstanceById(mApp, 1).getLocalizedName(mApp));
		assertTrue(verse(mApp, 1, 1).getText().startsWith("Au nom d'Allah"));
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("language", languages[1]).commit();
		assertEquals("The Opener", Sourate.getInstanceById(mApp, 1).getLocalizedName(mApp));
	}

	@Test
	public void rateShareAndDonate() {
		open();
		click(mScreen, "rate");
		// The first rate click starts a market URI for the app's package.
		assertEquals("market://details?id=com.fennorix.coran", shadowOf(mApp).getNextStartedActivity().getDataString());
		// With activity checking on, the shadow refuses to start an activity that nothing handles,
		// and the screen shows a no-market toast instead. Checking is turned off again for the
		// clicks that follow.
		shadowOf(mApp).checkActivities(true);
		click(mScreen, "rate");
		assertEquals(mApp.getString(R.string.screen_prefs_support_no_market), ShadowToast.getTextOfLatestToast());
		shadowOf(mApp).checkActivities(false);

		click(mScreen, "share");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(mApp).getNextStartedActivity().getAction());
		click(mScreen, "donate");
		assertEquals(Donate.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void deleteAllMp3RemovesTheFolder() throws Exception {
		// A one-byte file under mp3/Ghamdi gives the folder something to delete.
		File mp3 = new File(Defines.getStoragePath("mp3/Ghamdi/s001.mp3"));
		mp3.getParentFile().mkdirs();
		Files.write(mp3.toPath(), new byte[] { 1 });
		open();
		// The negative button keeps the file; the positive one, after the looper is idled, removes
		// the whole mp3 folder and not only its files.
		click(mScreen, "deleteMp3").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(mp3.exists());
		click(mScreen, "deleteMp3").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(new File(Defines.getStoragePath("mp3")).exists());
	}

	@Test
	public void exportThenImportRestoresBookmarksAndTags() throws Exception {
		open();
		// With no backup file present, the import dialog shows the importText message.
		View nothing = click(mScreen, "importDatas").findViewById(R.id.importText);
		assertEquals(View.VISIBLE, nothing.getVisibility());
		ShadowDialog.getLatestDialog().dismiss();

		verse(mApp, 2, 255).updateBookmark(mApp, "Throne");
		verse(mApp, 2, 153).addTags(mApp, new String[] { "patience" });
		click(mScreen, "exportDatas").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The export writes exactly one file ending in _save.xml in the storage root. In it, the
		// bookmark's verset attribute and the tag's ref hold verse ids.
		File[] saved = new File(Defines.getStoragePath("")).listFiles((d, n) -> n.endsWith("_save.xml"));
		assertEquals(1, saved.length);
		String xml = new String(Files.readAllBytes(saved[0].toPath()), "UTF-8");
		assertTrue(xml.contains("verset=\"" + verse(mApp, 2, 255).getId() + "\">Throne</Bookmark>"));
		assertTrue(xml.contains("<Tag name=\"patience\"><ref>" + verse(mApp, 2, 153).getId() + "</ref></Tag>"));

		// After the export, the bookmark is removed and a new tag is added. Importing restores the
		// bookmark and leaves only the exported tag, so import replaces the data instead of
		// merging.
		verse(mApp, 2, 255).unbookmarkIt(mApp);
		verse(mApp, 3, 200).addTags(mApp, new String[] { "later" });
		ShadowToast.reset();
		AlertDialog dialog = click(mScreen, "importDatas");
		// Once a backup file exists, the message is hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.importText).getVisibility());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Throne", Bookmark.getAllBookmarksArray(mApp).get(0).getComment());
		assertEquals(1, Tag.getAllTagsArray(mApp).size());
		assertEquals(1, Tag.getTagByName(mApp, "patience").getNbAyats().intValue());
	}

	@Test
	public void importOfABrokenFileKeepsTheDataAndAnIndentedBackupIsRead() throws Exception {
		verse(mApp, 2, 255).updateBookmark(mApp, "Throne");
		File backup = new File(Defines.getStoragePath("backup.xml"));
		// The file is truncated XML; importing it leaves the existing Throne bookmark in place.
		Files.write(backup.toPath(), "<Infos><Bookmarks>".getBytes("UTF-8"));
		open();
		click(mScreen, "importDatas").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Throne", Bookmark.getAllBookmarksArray(mApp).get(0).getComment());

		// An indented file with an XML declaration is read and replaces Throne by Light, so
		// whitespace between elements is accepted.
		Files.write(backup.toPath(), ("<?xml version='1.0' encoding='UTF-8'?>\n<Infos>\n  <Bookmarks size=\"1\">\n"
				+ "    <Bookmark verset=\"" + verse(mApp, 24, 35).getId() + "\">Light</Bookmark>\n  </Bookmarks>\n"
				+ "  <Tags>\n    <Tag name=\"patience\">\n      <ref>" + verse(mApp, 2, 153).getId()
				+ "</ref>\n    </Tag>\n  </Tags>\n</Infos>\n").getBytes("UTF-8"));
		ShadowToast.reset();
		click(mScreen, "importDatas").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Light", Bookmark.getAllBookmarksArray(mApp).get(0).getComment());
		assertEquals(1, Tag.getTagByName(mApp, "patience").getNbAyats().intValue());

		// With the file deleted, confirming the import shows no progress dialog.
		backup.delete();
		click(mScreen, "importDatas").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}
}
