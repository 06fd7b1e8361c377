/*
 * Reads manzil rows from the Manazil table through one shared, opened adapter. getInstanceById
 * builds a Manzil from the first row of the id cursor from PartDbAdapter, or returns null when the
 * cursor is empty.
 */
package com.fennorix.coran.db;

import android.content.Context;
import android.database.Cursor;

import com.fennorix.coran.bo.Manzil;
import com.fennorix.coran.db.abstracts.PartDbAdapter;

public class ManazilDbAdapter extends PartDbAdapter {
	public static final String TABLE = "Manazil";

	protected static ManazilDbAdapter INSTANCE = null;
	
	/**
	 * Only the first call builds and opens the adapter; its Context is the one kept.
	 */
	public static ManazilDbAdapter getInstance(Context pContext) {
		if (INSTANCE == null) {
			INSTANCE = new ManazilDbAdapter(pContext);
			INSTANCE.open();
		}
		return INSTANCE;
	}
	
	protected ManazilDbAdapter(Context pContext) {
		super(pContext);
	}
	
	@Override
	protected String getTableName() {
		return TABLE;
	}

	public Manzil getInstanceById(int pId) {
		
		Manzil rManzil = null;
		Cursor c = getCursorById(pId);
		try {
		    
			if(c.moveToFirst()) {
				rManzil = Manzil.buildFromCursor(c);
			}
		    
		} finally {
		    // Closed in finally, so the cursor is released even if building the Manzil throws.
		    c.close();
		}
		return rManzil;
	}
	
}
