/*
 * Queries the sourate content provider through a ContentResolver after registering it under its
 * authority. The tests check search suggestions matched on English or transliterated names, the
 * lookup of one sourate by id, and that insert, update and delete are all refused.
 */
package com.fennorix.coran.providers;

import static com.fennorix.coran.TestSupport.installDatabase;
import static com.fennorix.coran.TestSupport.useEnglish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.SearchManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SouratesProviderTest {
	private static final String BASE = "content://com.fennorix.coran.SouratesProvider/";
	private ContentResolver mResolver;

	@Before
	public void setUp() throws Exception {
		Application app = installDatabase();
		useEnglish(app);
		// Registering under AUTHORITY makes the URIs built on BASE resolve to this provider.
		Robolectric.setupContentProvider(SouratesProvider.class, SouratesProvider.AUTHORITY);
		mResolver = app.getContentResolver();
	}

	@Test
	public void suggestionsMatchLocalizedOrTransliteratedNames() {
		// A suggestion query for "Cave" matches the English name, and "kahf" matches the
		// transliterated one; each returns only sourate 18.
		Uri suggest = Uri.parse(BASE + SearchManager.SUGGEST_URI_PATH_QUERY + "/Cave");
		Cursor c = mResolver.query(suggest, null, null, null, null);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		// Column 0 holds the sourate id, and the intent data column carries the same id as text.
		assertEquals(18, c.getInt(0));
		assertEquals("The Cave", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
		assertEquals("Al-Kahf", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)));
		assertEquals("18", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));

		c = mResolver.query(Uri.parse(BASE + SearchManager.SUGGEST_URI_PATH_QUERY + "/kahf"), null, null, null, null);
		assertEquals(1, c.getCount());
	}

	@Test
	public void sourateByIdAndReadOnly() {
		Cursor c = mResolver.query(Uri.parse(BASE + "sourate/112"), null, null, null, null);
		assertTrue(c.moveToFirst());
		// The NbAyats column gives 4 verses for sourate 112.
		assertEquals(4, c.getInt(c.getColumnIndex("NbAyats")));
		Uri uri = Uri.parse(BASE + "sourate/1");
		// Each write runs on its own. Reaching the throw means the write was accepted;
		// UnsupportedOperationException is the expected outcome for each of the three.
		for (Runnable write : new Runnable[] { () -> mResolver.insert(uri, new ContentValues()),
				() -> mResolver.update(uri, new ContentValues(), null, null), () -> mResolver.delete(uri, null, null) }) {
			try {
				write.run();
				throw new AssertionError("write accepted");
			} catch (UnsupportedOperationException expected) {
			}
		}
	}
}
