/*
 * Opens a sourate's verse list by passing sourate_id in the intent. It checks the row texts under
 * different display preferences, the footer buttons' wrap-around navigation, and scrolling by
 * volume keys. Before each test, setUp installs the database and calls declarePlayerUnbindable,
 * and each open call builds a fresh activity so that preferences written just before it take
 * effect.
 */
package com.fennorix.coran.activities;

import static com.fennorix.coran.TestSupport.declarePlayerUnbindable;
import static com.fennorix.coran.TestSupport.installDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fennorix.coran.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ReadingTest {
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = installDatabase();
		declarePlayerUnbindable(mApp);
	}

	/**
	 * Runs the full lifecycle through setup, so the preferences are read while the screen is
	 * created.
	 */
	private ListAyatsFromSourate open(int pSourate) {
		Intent intent = new Intent(mApp, ListAyatsFromSourate.class).putExtra("sourate_id", pSourate);
		return Robolectric.buildActivity(ListAyatsFromSourate.class, intent).setup().get();
	}

	/**
	 * Preference values are taken from the language_list resource and not typed by hand; the
	 * assertions show that index 1 gives English and index 2 gives French.
	 */
	private String[] languages() {
		return mApp.getResources().getStringArray(R.array.language_list);
	}

	@Test
	public void versesShowTheirTextsWithTheDisplayPreferences() {
		// commit writes synchronously, so the activity opened next already sees the new values.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("language", languages()[1])
				.putString("textSizeFr", "18")
				.putString("textsDisplaying", mApp.getResources().getStringArray(R.array.texts_lists)[1]).commit();
		ListView list = open(1).findViewById(R.id.listAyats);
		View row = list.getChildAt(0);

		TextView text = row.findViewById(R.id.ayatText);
		assertEquals("In the name of Allah, the Entirely Merciful, the Especially Merciful", text.getText().toString());
		// The size is stored in sp, but getTextSize returns pixels. The expected value is
		// therefore 18 times scaledDensity, with a 0.1 tolerance for float rounding.
		assertEquals(18 * mApp.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.1);
		assertEquals("Bismi Allahi alrrahmani alrraheemi",
				((TextView) row.findViewById(R.id.ayatTranscriptionText)).getText().toString());
		// With entry 1 of texts_lists, the Arabic view is hidden. After that key is removed below,
		// the default applies and the Arabic view is visible.
		assertEquals(View.GONE, row.findViewById(R.id.ayatArabeText).getVisibility());
		assertEquals("[1:1] ", ((TextView) row.findViewById(R.id.ayatIdx)).getText().toString());

		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("language", languages()[2])
				.remove("textsDisplaying").commit();
		row = ((ListView) open(1).findViewById(R.id.listAyats)).getChildAt(0);
		assertTrue(((TextView) row.findViewById(R.id.ayatText)).getText().toString().startsWith("Au nom d'Allah"));
		TextView arabic = row.findViewById(R.id.ayatArabeText);
		assertEquals(View.VISIBLE, arabic.getVisibility());
		// The Arabic text is expected not to equal this literal string.
		assertNotEquals("بِسۡمِ ٱللَّهِ ٱلرَّحۡمَٰنِ ٱلرَّحِيمِ", arabic.getText().toString());
	}

	@Test
	public void footerOpensPreviousNextAndTheListWrappingAround() {
		ListAyatsFromSourate first = open(1);
		Button prev = first.findViewById(R.id.footerPrev);
		// Sourate 1's previous button is labelled with sourate 114 and opens it, and 114's next
		// button opens 1, so navigation wraps at both ends.
		assertTrue(prev.getText().toString().startsWith("[114]"));
		prev.performClick();
		assertEquals(114, shadowOf(mApp).getNextStartedActivity().getIntExtra("sourate_id", 0));
		((Button) open(114).findViewById(R.id.footerNext)).performClick();
		assertEquals(1, shadowOf(mApp).getNextStartedActivity().getIntExtra("sourate_id", 0));
		first.findViewById(R.id.footerMenuSourates).performClick();
		assertEquals(ListSourates.class.getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void volumeKeysMoveTheListOneRow() {
		ListAyatsFromSourate sourate = open(2);
		ListView list = sourate.findViewById(R.id.listAyats);
		// A volume-down press, down then up, moves the first visible row from 0 to 1. The
		// volume-up check sends only an up event, and that alone moves the list back to 0.
		sourate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		sourate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		// Idling the main looper runs pending work, so the scroll is applied before the position
		// is read.
		ShadowLooper.idleMainLooper();
		assertEquals(1, list.getFirstVisiblePosition());
		sourate.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
		ShadowLooper.idleMainLooper();
		assertEquals(0, list.getFirstVisiblePosition());
	}
}
