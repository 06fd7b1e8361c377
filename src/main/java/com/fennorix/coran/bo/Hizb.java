/*
 * Represents a hizb read from the part tables, named by its id, with its start and end sourate and
 * ayat indexes loaded from the current cursor row.
 */
package com.fennorix.coran.bo;

import android.content.Context;
import android.database.Cursor;

import com.fennorix.coran.bo.abstracts.Part;
import com.fennorix.coran.db.AhzabDbAdapter;
import com.fennorix.coran.db.abstracts.PartDbAdapter;

/** Hizb */
public class Hizb extends Part {

	@Override
	public String getName() {
		// Id 3 gives "Hizb' 3".
		return "Hizb' "+getId();
	}
	
	/**
	 * Reads only the row the cursor is on, without moving it, and looks columns up by name. A null
	 * or closed cursor gives null.
	 */
	public static Hizb buildFromCursor(Cursor pCursor) {
		Hizb hizb = null;
		if (pCursor != null && !pCursor.isClosed()) {
			hizb = new Hizb();
			hizb.setId(pCursor.getInt(pCursor.getColumnIndex(PartDbAdapter.KEY_ID)));
			hizb.setSourateIdxStart(pCursor.getInt(pCursor.getColumnIndex(PartDbAdapter.KEY_SOURATE_IDX_START)));
			hizb.setSourateIdxEnd(pCursor.getInt(pCursor.getColumnIndex(PartDbAdapter.KEY_SOURATE_IDX_END)));
			hizb.setAyatIdxStart(pCursor.getInt(pCursor.getColumnIndex(PartDbAdapter.KEY_AYAT_IDX_START)));
			hizb.setAyatIdxEnd(pCursor.getInt(pCursor.getColumnIndex(PartDbAdapter.KEY_AYAT_IDX_END)));

		}
		
		return hizb;
	}
	
	public static Cursor getCursorAll(Context pContext) {
		return AhzabDbAdapter.getInstance(pContext).getAll();
	}

	public static Hizb getInstanceById(Context pContext, Integer pId) {
		return AhzabDbAdapter.getInstance(pContext).getInstanceById(pId);
	}
	
}
