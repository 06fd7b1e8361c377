/*
 * Represents a manzil built from one row of the part tables, with its start and end sourate and
 * ayat indexes and a name drawn from its id.
 */
package com.fennorix.coran.bo;

import android.content.Context;
import android.database.Cursor;

import com.fennorix.coran.bo.abstracts.Part;
import com.fennorix.coran.db.ManazilDbAdapter;
import com.fennorix.coran.db.abstracts.PartDbAdapter;

/** Manzil */
public class Manzil extends Part {

	@Override
	public String getName() {
		// Id 2 gives "Manzil 2".
		return "Manzil "+getId();
	}
	
	/**
	 * Fills the five fields from the current row without moving the cursor and returns null when
	 * the cursor is null or closed, so callers must position the cursor first.
	 */
	public static Manzil buildFromCursor(Cursor pCursor) {
		Manzil manzil = null;
		if (pCursor != null && !pCursor.isClosed()) {
			manzil = new Manzil();
			manzil.setId(pCursor.getInt(pCursor.getColumnIndex(PartDbAdapter.KEY_ID)));
			manzil.setSourateIdxStart(pCursor.getInt(pCursor.getColumnIndex(PartDbAdapter.KEY_SOURATE_IDX_START)));
			manzil.setSourateIdxEnd(pCursor.getInt(pCursor.getColumnIndex(PartDbAdapter.KEY_SOURATE_IDX_END)));
			manzil.setAyatIdxStart(pCursor.getInt(pCursor.getColumnIndex(PartDbAdapter.KEY_AYAT_IDX_START)));
			manzil.setAyatIdxEnd(pCursor.getInt(pCursor.getColumnIndex(PartDbAdapter.KEY_AYAT_IDX_END)));

		}
		
		return manzil;
	}
	
	public static Cursor getCursorAll(Context pContext) {
		return ManazilDbAdapter.getInstance(pContext).getAll();
	}

	public static Manzil getInstanceById(Context pContext, Integer pId) {
		return ManazilDbAdapter.getInstance(pContext).getInstanceById(pId);
	}
	
}
