/*
 * Reads juz rows from the Ajza table through one shared, opened adapter. getInstanceById builds a
 * Juz from the first row of the id cursor from PartDbAdapter, or returns null when no row matches.
 */
package com.fennorix.coran.db;

import android.content.Context;
import android.database.Cursor;

import com.fennorix.coran.bo.Juz;
import com.fennorix.coran.db.abstracts.PartDbAdapter;

public class AjzaDbAdapter extends PartDbAdapter {
	public static final String TABLE = "Ajza";

	protected static AjzaDbAdapter INSTANCE = null;
	
	/**
	 * Built and opened only on the first call. Later calls return the same adapter whatever
	 * Context they pass.
	 */
	public static AjzaDbAdapter getInstance(Context pContext) {
		if (INSTANCE == null) {
			INSTANCE = new AjzaDbAdapter(pContext);
			INSTANCE.open();
		}
		return INSTANCE;
	}
	
	protected AjzaDbAdapter(Context pContext) {
		super(pContext);
	}
	
	@Override
	protected String getTableName() {
		return TABLE;
	}

	public Juz getInstanceById(int pId) {
		
		Juz rJuz = null;
		Cursor c = getCursorById(pId);
		try {
		    
			if(c.moveToFirst()) {
				rJuz = Juz.buildFromCursor(c);
			}
		    
		} finally {
		    // Closed in finally, so the cursor is released even if Juz.buildFromCursor throws.
		    c.close();
		}
		return rJuz;
	}
}
