/*
 * Reads hizb rows from the Ahzab table through one shared, opened adapter. getInstanceById turns
 * the first row of the id cursor from PartDbAdapter into a Hizb, or returns null when the cursor
 * is empty.
 */
package com.fennorix.coran.db;

import android.content.Context;
import android.database.Cursor;

import com.fennorix.coran.bo.Hizb;
import com.fennorix.coran.db.abstracts.PartDbAdapter;

public class AhzabDbAdapter extends PartDbAdapter {
	public static final String TABLE = "Ahzab";

	protected static AhzabDbAdapter INSTANCE = null;
	
	/**
	 * Only the first call builds and opens the adapter. Later calls reuse it and ignore their
	 * Context.
	 */
	public static AhzabDbAdapter getInstance(Context pContext) {
		if (INSTANCE == null) {
			INSTANCE = new AhzabDbAdapter(pContext);
			INSTANCE.open();
		}
		return INSTANCE;
	}
	
	protected AhzabDbAdapter(Context pContext) {
		super(pContext);
	}

	@Override
	protected String getTableName() {
		return TABLE;
	}
	
	public Hizb getInstanceById(int pId) {
		
		Hizb rHizb = null;
		Cursor c = getCursorById(pId);
		try {
		    
			if(c.moveToFirst()) {
				rHizb = Hizb.buildFromCursor(c);
			}
		    
		} finally {
		    // Closed in finally, so the cursor is released even if building the Hizb throws.
		    c.close();
		}
		return rHizb;
	}

}
