/*
 * Reads and writes the Bookmarks table, one row per bookmarked ayat keyed by AyatId with a
 * comment. It also gives AyatsDbAdapter the bookmark column it adds to its joins.
 */
package com.fennorix.coran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.bo.Bookmark;

public class BookmarksDbAdapter extends BaseDbAdapter {

	public static final String TABLE_DIMI = "b";

	public static final String TABLE = "Bookmarks";

	public static final String KEY_ID = "_id";

	public static final String KEY_AYAT_ID = "AyatId";

	public static final String KEY_COMMENT = "Comment";
	
	private static String[] ALL_FIELDS = { KEY_ID, KEY_AYAT_ID, KEY_COMMENT };

	protected static BookmarksDbAdapter INSTANCE = null;

	/**
	 * Returns only b.Comment, qualified with the alias used in the AyatsDbAdapter joins; the other
	 * ALL_FIELDS are left out.
	 */
	public static String[] getAllFields() {
		String rFields[] = { TABLE_DIMI + "." + ALL_FIELDS[2] };
		return rFields;
	}
	
	public static BookmarksDbAdapter getInstance(Context pContext) {
		if (INSTANCE == null) {
			INSTANCE = new BookmarksDbAdapter(pContext);
			INSTANCE.open();
		}
		return INSTANCE;
	}

	/**
	 * Builds a new adapter over a database the caller already has; it is neither opened nor kept
	 * in INSTANCE.
	 */
	public static BookmarksDbAdapter getInstanceWithDb(Context pContext, SQLiteDatabase pDb) {
		BookmarksDbAdapter b = new BookmarksDbAdapter(pContext);
		b.mDb = pDb;
		return b;
	}

	protected BookmarksDbAdapter(Context pContext) {
		super(pContext);
	}

	/**
	 * Updates the existing row when the ayat is already bookmarked, otherwise inserts one. The
	 * choice rests on the state of pAyat, not on a lookup in the table.
	 */
	public void updateBookmark(Ayat pAyat, String pComment) {
		Bookmark bm = new Bookmark();
		bm.setAyatId(pAyat.getId());
		bm.setComment(pComment);
		if (pAyat.isBookmarked()) {
			updateInBdd(bm);
		} else {
			putInBdd(bm);
		}
	}

	public void putInBdd(Bookmark pBookmark) {
		ContentValues cv = pBookmark.buildContentValues();
		mDb.insert(TABLE, null, cv);
	}
	
	public void updateInBdd(Bookmark pBookmark) {
		ContentValues cv = pBookmark.buildContentValues();
		// Rows are matched by AyatId, not by _id.
		mDb.update(TABLE, cv, KEY_AYAT_ID + "=?", new String[] { pBookmark.getAyatId().toString() });
	}

	public void removeBookmark(Ayat pAyat) {
		mDb.delete(TABLE, KEY_AYAT_ID + "=?", new String[] { pAyat.getId().toString() });
	}

	public Cursor getAll() {
		return mDb.query(TABLE, ALL_FIELDS, null, null, null, null, null);
	}

	public static Cursor getAllWithDb(SQLiteDatabase pDb) {
		return pDb.query(TABLE, ALL_FIELDS, null, null, null, null, null);
	}
	
	public void emptyTable() {
		// Removes every bookmark row at once.
		mDb.execSQL("DELETE FROM " +TABLE);
	}

}
