/*
 * Reads the Names table, adding the description column for the device language to its fixed
 * columns.
 */
package com.fennorix.coran.db;

import android.content.Context;
import android.database.Cursor;

import com.fennorix.coran.utils.Defines;

public class NamesDbAdapter extends BaseDbAdapter {
	
	public static final String TABLE_DIMI = "n";

	public static final String TABLE = "Names";

	public static final String KEY_ID = "_id";

	public static final String KEY_NAME = "Name";

	public static final String KEY_DESCRIPTION = "Description";
	
	public static final String KEY_ENGLISH_DESCRIPTION = "EnglishDescription";

	public static final String KEY_ARABE_NAME = "ArabeName";

	public static final String KEY_FIELD_RES = "FieldRes";
	
	/**
	 * Holds no description column; getAllFields appends it.
	 */
	private static String[] ALL_FIELDS = { KEY_ID, KEY_NAME, KEY_ARABE_NAME, KEY_FIELD_RES};
	
	public static String getDescriptionField(Context pContext) {
		// French devices get Description, all others EnglishDescription.
		return Defines.isFrenchLanguage(pContext) ? KEY_DESCRIPTION : KEY_ENGLISH_DESCRIPTION;
	}

	protected static NamesDbAdapter INSTANCE = null;

	/**
	 * Built and opened once; the Context of the first call is the one kept.
	 */
	public static NamesDbAdapter getInstance(Context pContext) {
		if (INSTANCE == null) {
			INSTANCE = new NamesDbAdapter(pContext);
			INSTANCE.open();
		}
		return INSTANCE;
	}

	private String[] getAllFields() {
		String rFields[] = new String[ALL_FIELDS.length + 1];
		int i = 0;
		for (i = 0 ; i < ALL_FIELDS.length ; i++) {
			rFields[i] = ALL_FIELDS[i];
		}
		// Lands at index 4, after the four ALL_FIELDS, so each cursor has five columns with the
		// description last.
		rFields[i++] = getDescriptionField(this.mContext);
		return rFields;
	}

	protected NamesDbAdapter(Context pContext) {
		super(pContext);
	}

	public Cursor getAll(String pOrder) {
		// pOrder is used as the ORDER BY text; null sorts by _id.
		String s = pOrder == null ? KEY_ID : pOrder;
		return mDb.query(TABLE, getAllFields(), null, null, null, null, s);
	}

}
