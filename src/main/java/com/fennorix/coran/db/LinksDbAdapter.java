/*
 * Writes the LinksAyatTags table, which pairs ayat ids with tag ids. AyatsDbAdapter joins this
 * table to select ayats by tag.
 */
package com.fennorix.coran.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.bo.LinkAyatTag;

public class LinksDbAdapter extends BaseDbAdapter {

	public static final String TABLE = "LinksAyatTags";

	public static final String KEY_AYAT_ID = "IdAyat";

	public static final String KEY_TAG_ID = "IdTag";
	
	private static String[] ALL_FIELDS = { KEY_AYAT_ID, KEY_TAG_ID};

	protected static LinksDbAdapter INSTANCE = null;

	public static LinksDbAdapter getInstance(Context pContext) {
		if (INSTANCE == null) {
			INSTANCE = new LinksDbAdapter(pContext);
			INSTANCE.open();
		}
		return INSTANCE;
	}

	/**
	 * Wraps a database the caller already holds, without opening it or keeping it in INSTANCE.
	 */
	public static LinksDbAdapter getInstanceWithDb(Context pContext, SQLiteDatabase pDb) {
		LinksDbAdapter l = new LinksDbAdapter(pContext);
		l.mDb = pDb;
		return l;
	}

	/**
	 * Public, so callers can build an adapter whose mDb stays null until open() is called.
	 */
	public LinksDbAdapter(Context pContext) {
		super(pContext);
	}

	public void removeAllTagsForAyat(Ayat pAyat) {
		// Deletes every tag link of the ayat in one call.
		mDb.delete(TABLE, KEY_AYAT_ID + "=?", new String[] { pAyat.getId().toString() });
	}

	public void insertInBDD(LinkAyatTag pLink) {
		ContentValues cv = pLink.buildContentValues();
		mDb.insert(TABLE, null, cv);
	}

}
