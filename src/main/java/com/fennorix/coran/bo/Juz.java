/*
 * Represents a juz built from rows of the part tables. Besides loading one row or all rows, it
 * keeps the list of juz names in SECTIONS, filled on the first call to getSections that finds
 * rows.
 */
package com.fennorix.coran.bo;

import android.content.Context;
import android.database.Cursor;

import com.fennorix.coran.bo.abstracts.Part;
import com.fennorix.coran.db.AjzaDbAdapter;
import com.fennorix.coran.db.abstracts.PartDbAdapter;

import java.util.ArrayList;

/** Ajza'/ Juzu'/ Juz' */
public class Juz extends Part {

	@Override
	public String getName() {
		// Id 1 gives "Juz' 1"; getSections collects these names.
		return "Juz' "+getId();
	}
	
	public static Juz buildFromCursor(Cursor pCursor) {
		Juz juz = null;
		if (pCursor != null && !pCursor.isClosed()) {
			juz = new Juz();
			juz.setId(pCursor.getInt(pCursor.getColumnIndex(PartDbAdapter.KEY_ID)));
			juz.setSourateIdxStart(pCursor.getInt(pCursor.getColumnIndex(PartDbAdapter.KEY_SOURATE_IDX_START)));
			juz.setSourateIdxEnd(pCursor.getInt(pCursor.getColumnIndex(PartDbAdapter.KEY_SOURATE_IDX_END)));
			juz.setAyatIdxStart(pCursor.getInt(pCursor.getColumnIndex(PartDbAdapter.KEY_AYAT_IDX_START)));
			juz.setAyatIdxEnd(pCursor.getInt(pCursor.getColumnIndex(PartDbAdapter.KEY_AYAT_IDX_END)));

		}
		
		return juz;
	}
	
	/**
	 * Returns null rather than an empty list when the cursor is closed or has no rows. A null
	 * cursor throws here, because isClosed is called on it.
	 */
	public static ArrayList<Juz> buildArrayFromCursor(Cursor pCursor) {
		ArrayList<Juz> array = null;
		if (!pCursor.isClosed() && pCursor.moveToFirst()) {
			array = new ArrayList<Juz>();
			do {
				Juz  j = buildFromCursor(pCursor);
				array.add(j);
				
			} while (pCursor.moveToNext());
		}
		
		return array;
	}
	
	public static Cursor getCursorAll(Context pContext) {
		return AjzaDbAdapter.getInstance(pContext).getAll();
	}

	public static Juz getInstanceById(Context pContext, Integer pId) {
		return AjzaDbAdapter.getInstance(pContext).getInstanceById(pId);
	}
	
	/**
	 * Builds the names once and then reuses them; ids 1 to 3 give {"Juz' 1", "Juz' 2", "Juz' 3"}
	 * in cursor order. If no rows come back, SECTIONS stays null, so the next call queries again.
	 */
	public static String[] getSections(Context pContext) {
		if (Juz.SECTIONS == null) {
			Cursor c = Juz.getCursorAll(pContext);
			ArrayList<Juz> ajza = Juz.buildArrayFromCursor(c);
			c.close();
			if (ajza != null) {
				int i=0;
				int max = ajza.size();
				SECTIONS = new String[max];
				for (Juz j : ajza) {
					SECTIONS[i] = j.getName();
					i++;
				}
			}
		}
		
		return SECTIONS;
	}
	
	
}
