/*
 * Reads LinksNameAyats, which ties each name id to ayats given as a surah id and an ayat index
 * rather than an ayat row id.
 */
package com.fennorix.coran.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.fennorix.coran.bo.GodName;

public class LinksNameAyatsDbAdapter extends BaseDbAdapter {

	public static final String TABLE = "LinksNameAyats";
	
	public static final String KEY_NAME_ID = "IdName";

	public static final String KEY_SOURATE_ID = "IdSourate";

	public static final String KEY_AYAT_IDX = "IdxAyat";
	
	private static String[] ALL_FIELDS = { KEY_NAME_ID, KEY_SOURATE_ID, KEY_AYAT_IDX };

	protected static LinksNameAyatsDbAdapter INSTANCE = null;

	public static LinksNameAyatsDbAdapter getInstance(Context pContext) {
		if (INSTANCE == null) {
			INSTANCE = new LinksNameAyatsDbAdapter(pContext);
			INSTANCE.open();
		}
		return INSTANCE;
	}

	/**
	 * Uses the caller's database as is; the adapter is not opened and not stored in INSTANCE.
	 */
	public static LinksNameAyatsDbAdapter getInstanceWithDb(Context pContext, SQLiteDatabase pDb) {
		LinksNameAyatsDbAdapter linkDbAdapter = new LinksNameAyatsDbAdapter(pContext);
		linkDbAdapter.mDb = pDb;
		return linkDbAdapter;
	}

	public LinksNameAyatsDbAdapter(Context pContext) {
		super(pContext);
	}

	/**
	 * Returns every link row of the name in surah id order. Rows within one surah have no set
	 * order.
	 */
	public Cursor getAllByName(GodName pName) {
		return mDb.query(TABLE, ALL_FIELDS,
				KEY_NAME_ID + " =?",
				new String[] { pName.getId().toString() }, null, null, KEY_SOURATE_ID);
	}
}
