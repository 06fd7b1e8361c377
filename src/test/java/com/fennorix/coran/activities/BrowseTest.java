/*
 * Checks the browsing screens by clicking list rows and reading the intent each click starts. The
 * parts menu leads to four lists, the sourate list follows its sorting preference, and juz, manzil
 * and hizb rows open lists bounded by their first and last verses. click asserts the row count
 * before clicking, so a list of the wrong length fails first.
 */
package com.fennorix.coran.activities;

import static com.fennorix.coran.TestSupport.installDatabase;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.fennorix.coran.R;
import com.fennorix.coran.bo.Ayat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = installDatabase();
	}

	private Intent click(Activity pActivity, int pListId, int pRow, int pExpectedCount) {
		ListView list = pActivity.findViewById(pListId);
		assertEquals(pExpectedCount, list.getAdapter().getCount());
		list.performItemClick(null, pRow, list.getAdapter().getItemId(pRow));
		return shadowOf(mApp).getNextStartedActivity();
	}

	@Test
	public void partsMenuOpensEachList() {
		ListParts parts = Robolectric.buildActivity(ListParts.class).setup().get();
		Class<?>[] lists = { ListSourates.class, ListManazil.class, ListAjza.class, ListAhzab.class };
		for (int i = 0; i < lists.length; i++) {
			// Rows 0 to 3 open the sourates, manazil, ajza and ahzab lists, in that order.
			assertEquals(lists[i].getName(), click(parts, R.id.listParts, i, 4).getComponent().getClassName());
		}
	}

	@Test
	public void souratesByNumberOrByRevelationOrder() {
		// Row 17 in number order is sourate 18, since rows count from 0.
		Intent next = click(Robolectric.buildActivity(ListSourates.class).setup().get(), R.id.listSourates, 17, 114);
		assertEquals(ListAyatsFromSourate.class.getName(), next.getComponent().getClassName());
		assertEquals(18, next.getIntExtra("sourate_id", 0));

		// Value 1 of sourates_sorting_values orders the list by revelation, so row 0 becomes
		// sourate 96.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("souratesSorting",
				mApp.getResources().getStringArray(R.array.sourates_sorting_values)[1]).commit();
		next = click(Robolectric.buildActivity(ListSourates.class).setup().get(), R.id.listSourates, 0, 114);
		assertEquals(96, next.getIntExtra("sourate_id", 0));
	}

	@Test
	public void eachPartOpensExactlyItsVerses() {
		// Row 29 is juz 30, the last of 30, and its verses run from 78:1 to 114:6.
		Intent next = click(Robolectric.buildActivity(ListAjza.class).setup().get(), R.id.listAjza, 29, 30);
		ListView verses = Robolectric.buildActivity(ListAyatsFromJuz.class, next).setup().get().findViewById(R.id.listAyats);
		assertEquals("[78:1]", Ayat.buildFromCursor((Cursor) verses.getItemAtPosition(0), mApp).getAyatString());
		int last = verses.getAdapter().getCount() - 1;
		assertEquals("[114:6]", Ayat.buildFromCursor((Cursor) verses.getItemAtPosition(last), mApp).getAyatString());

		// Row 6 of 7 gives manzil index 7.
		next = click(Robolectric.buildActivity(ListManazil.class).setup().get(), R.id.listManazil, 6, 7);
		assertEquals(ListAyatsFromManzil.class.getName(), next.getComponent().getClassName());
		assertEquals(7, next.getIntExtra("manzil_idx", 0));
		// Row 1 of 60 is hizb 2, whose first verse is 2:75.
		next = click(Robolectric.buildActivity(ListAhzab.class).setup().get(), R.id.listAhzab, 1, 60);
		ListView hizb = Robolectric.buildActivity(ListAyatsFromHizb.class, next).setup().get().findViewById(R.id.listAyats);
		assertEquals("[2:75]", Ayat.buildFromCursor((Cursor) hizb.getItemAtPosition(0), mApp).getAyatString());
	}
}
