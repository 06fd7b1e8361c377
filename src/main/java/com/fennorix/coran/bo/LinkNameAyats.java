/*
 * Links a god name to one ayat, given by a sourate id and an ayat index. getAllByName loads every
 * link of a name, and GodName.getLinkAyats caches that list on first use.
 */
package com.fennorix.coran.bo;

import android.content.Context;
import android.database.Cursor;

import com.fennorix.coran.db.LinksNameAyatsDbAdapter;

import java.util.ArrayList;

/** Liaison entre les noms de dieu et les ayats */
public class LinkNameAyats {
	
	private Integer mIdName;
	private Integer mIdSourate;
	private Integer mIdxAyat;
	
	/**
	 * @param pIdName the id to set
	 */
	public void setIdName(Integer pIdName) {
		mIdName = pIdName;
	}

	/** @return the id */
	public Integer getIdName() {
		return mIdName;
	}

	/**
	 * @param pIdSourate the idSourate to set
	 */
	public void setIdSourate(Integer pIdSourate) {
		mIdSourate = pIdSourate;
	}

	/** @return the idSourate */
	public Integer getIdSourate() {
		return mIdSourate;
	}

	/**
	 * @param pIdxAyat the idxAyat to set
	 */
	public void setIdxAyat(Integer pIdxAyat) {
		mIdxAyat = pIdxAyat;
	}

	/** @return the idxAyat */
	public Integer getIdxAyat() {
		return mIdxAyat;
	}
	
	/**
	 * An empty cursor gives an empty list. The cursor must not be null, and each row becomes one
	 * link read by buildFromCursor.
	 */
	public static ArrayList<LinkNameAyats> buildArrayFromCursor(Cursor pCursor) {
		ArrayList<LinkNameAyats> array = new ArrayList<LinkNameAyats>();
		
		if (pCursor.moveToFirst()) {
			do {
				LinkNameAyats l = buildFromCursor(pCursor);
				array.add(l);
				
			} while (pCursor.moveToNext());
		}
		
		return array;
	}
	
	
	/**
	 * Reads the current row by column name without moving the cursor; a null or closed cursor
	 * gives null.
	 */
	public static LinkNameAyats buildFromCursor(Cursor pCursor) {
		LinkNameAyats l = null;
		
		if (pCursor != null && !pCursor.isClosed()) {
			l= new LinkNameAyats();
			l.setIdName(pCursor.getInt(pCursor.getColumnIndex(LinksNameAyatsDbAdapter.KEY_NAME_ID)));
			l.setIdSourate(pCursor.getInt(pCursor.getColumnIndex(LinksNameAyatsDbAdapter.KEY_SOURATE_ID)));
			l.setIdxAyat(pCursor.getInt(pCursor.getColumnIndex(LinksNameAyatsDbAdapter.KEY_AYAT_IDX)));
		}
		
		return l;
	}
	
	/**
	 * The finally block closes the cursor whether building the list returns or throws, so callers
	 * get a list and never handle the cursor themselves.
	 */
	public static ArrayList<LinkNameAyats> getAllByName(Context pContext, GodName pName) {
		final Cursor c = LinksNameAyatsDbAdapter.getInstance(pContext).getAllByName(pName);
		try { 
			return buildArrayFromCursor(c); 
		} finally {
			c.close();
			}
	}
	
	
}
