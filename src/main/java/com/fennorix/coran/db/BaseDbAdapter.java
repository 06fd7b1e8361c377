/*
 * Common base for the table adapters: each holds a Context, its own DataBaseHelper and the
 * database that open() sets.
 */
package com.fennorix.coran.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.fennorix.coran.utils.Defines;

public class BaseDbAdapter {

	protected SQLiteDatabase mDb;
	protected Context mContext;

	private final DataBaseHelper mDbHelper;

	protected BaseDbAdapter(Context pContext) {
		mDbHelper = new DataBaseHelper(pContext, Defines.DATABASE_NAME, null, Defines.DATABASE_VERSION);
		mContext = pContext;
	}

	/**
	 * mDb stays null until this runs. If a writable database cannot be had, it falls back to a
	 * readable one.
	 */
	public void open() throws SQLiteException {
		try {
			mDb = mDbHelper.getWritableDatabase();
		} catch (Exception ex) {
			mDb = mDbHelper.getReadableDatabase();
		}
	}

}
