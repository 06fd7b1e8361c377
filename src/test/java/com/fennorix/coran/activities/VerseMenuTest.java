/*
 * Exercises the menu shown when a verse row is clicked, with its bookmark, tags, share, copy and
 * marque page entries, and opening a verse's sourate from another list. choose clicks a row and an
 * entry and returns any new dialog. press clicks a dialog button and idles the looper, so database
 * writes and follow-up dialogs happen before the verse is read back through ayat. Each test must
 * call open or openSourate first, because the helpers all work on the list field those set.
 */
package com.fennorix.coran.activities;

import static com.fennorix.coran.TestSupport.declarePlayerUnbindable;
import static com.fennorix.coran.TestSupport.installDatabase;
import static com.fennorix.coran.TestSupport.useEnglish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.ListAyats;
import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.bo.Tag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class VerseMenuTest {
	private Application mApp;
	/**
	 * Set by open and read by choose and ayat.
	 */
	private ListView mList;

	@Before
	public void setUp() throws Exception {
		mApp = installDatabase();
		declarePlayerUnbindable(mApp);
		useEnglish(mApp);
	}

	/**
	 * Accepts any ListAyats subclass; each is expected to keep its verses in the listAyats view.
	 */
	private void open(Class<? extends ListAyats> pScreen, Intent pIntent) {
		mList = Robolectric.buildActivity(pScreen, pIntent).setup().get().findViewById(R.id.listAyats);
	}

	private void openSourate(int pSourate) {
		open(ListAyatsFromSourate.class, new Intent(mApp, ListAyatsFromSourate.class).putExtra("sourate_id", pSourate));
	}

	/** Opens the menu of a row, chooses an entry and returns the dialog that it opens, if any. */
	private AlertDialog choose(int pRow, int pEntry) {
		mList.performItemClick(null, pRow, pRow);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(menu).clickOnItem(pEntry);
		ShadowLooper.idleMainLooper();
		AlertDialog next = ShadowAlertDialog.getLatestAlertDialog();
		// If the entry opened no dialog, the latest dialog is still the menu, so null is returned;
		// the share test relies on this.
		return next == menu ? null : next;
	}

	private Ayat ayat(int pRow) {
		// Builds an Ayat from the cursor at that adapter position; the tests read comments and
		// tags back through it after each change.
		return Ayat.buildFromCursor((Cursor) mList.getItemAtPosition(pRow), mApp);
	}

	private void press(AlertDialog pDialog, int pButton) {
		pDialog.getButton(pButton).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void bookmarkIsAddedModifiedAndDeleted() {
		openSourate(2);
		// Row 254 of sourate 2 is verse 255, and entry 0 opens the bookmark dialog. When the verse
		// is opened again, the dialog shows the stored comment for editing.
		AlertDialog dialog = choose(254, 0);
		((EditText) dialog.findViewById(R.id.bookmarkComment)).setText("Throne");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Throne", ayat(254).getComment());

		dialog = choose(254, 0);
		EditText comment = dialog.findViewById(R.id.bookmarkComment);
		assertEquals("Throne", comment.getText().toString());
		comment.setText("Ayat al-Kursi");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Ayat al-Kursi", ayat(254).getComment());

		// The neutral button asks for deletion and the next dialog's positive button confirms it;
		// after that, the verse is no longer bookmarked.
		press(choose(254, 0), DialogInterface.BUTTON_NEUTRAL);
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(!ayat(254).isBookmarked());
	}

	@Test
	public void tagsAreTypedPickedAndCleared() {
		openSourate(2);
		AlertDialog dialog = choose(152, 1);
		((EditText) dialog.findViewById(R.id.tagsText)).setText("patience Mercy");
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, ayat(152).getTags(mApp).length);
		assertEquals(1, Tag.getTagByName(mApp, "Mercy").getNbAyats().intValue());

		dialog = choose(44, 1);
		dialog.findViewById(R.id.tagsBtnPicktags).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		// Picker item 1 is expected to be "patience". The picked name is written into the tags
		// field, which is trimmed here because it may carry spaces.
		shadowOf(picker).clickOnItem(1);
		press(picker, DialogInterface.BUTTON_POSITIVE);
		EditText tags = dialog.findViewById(R.id.tagsText);
		assertEquals("patience", tags.getText().toString().trim());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, Tag.getTagByName(mApp, "patience").getNbAyats().intValue());

		dialog = choose(44, 1);
		// Clearing and saving removes verse 45's tags, and "patience" drops back to one verse, the
		// one tagged first.
		dialog.findViewById(R.id.tagsBtnClearTags).performClick();
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, ayat(44).getTags(mApp).length);
		assertEquals(1, Tag.getTagByName(mApp, "patience").getNbAyats().intValue());
	}

	@Test
	public void shareCopyAndMarquePage() {
		openSourate(1);
		// Share opens no dialog but starts a chooser that wraps a send intent carrying the verse
		// text.
		assertNull(choose(0, 2));
		Intent chooser = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("In the name of Allah"));

		choose(0, 3);
		String copied = ((ClipboardManager) mApp.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
		Ayat first = ayat(0);
		// Copy puts the translation, transcription and Arabic texts on the clipboard, joined by
		// newlines.
		assertEquals(first.getText() + "\n" + first.getTranscriptionText() + "\n" + first.getArabeText(), copied);

		// Entry 4 on row 3 stores the marque page as ayat_id 4 and sourate_id 1, both one-based.
		choose(3, 4);
		assertEquals(4, PreferenceManager.getDefaultSharedPreferences(mApp).getInt("ayat_id", -1));
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(mApp).getInt("sourate_id", -1));
	}

	@Test
	public void otherListsOpenTheSourateAtTheVerse() {
		open(ListAyatsFromSearch.class, new Intent(mApp, ListAyatsFromSearch.class).putExtra("search_text", "Throne"));
		Ayat found = ayat(0);
		// Outside a sourate list, entry 4 instead opens the verse's sourate, with goto_pos set to
		// the verse index.
		choose(0, 4);
		Intent next = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ListAyatsFromSourate.class.getName(), next.getComponent().getClassName());
		assertEquals(found.getSourateId().intValue(), next.getIntExtra("sourate_id", 0));
		assertEquals(found.getAyatIndex().intValue(), next.getIntExtra("goto_pos", 0));
	}
}
