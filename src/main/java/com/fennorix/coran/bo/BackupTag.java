/*
 * Holds one tag for backup, a name and the ayat ids linked to it. BackupInfos writes the tags from
 * the map built by buildFromCursor and restores them from parsed tags through getName and
 * getAyatsId.
 */
package com.fennorix.coran.bo;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;

/** Classe intermediaire de sauvegarde d'un tag */
public class BackupTag {

	private String mName;
	private ArrayList<Integer> mAyatsId;
	
	public BackupTag() {
		super();
		mAyatsId = new ArrayList<Integer>();
	}
	
	public void setName(String pName) {
		mName = pName;
	}
	public String getName() {
		return mName;
	}
	
	public void setAyatId(ArrayList<Integer> pAyatId) {
		mAyatsId = pAyatId;
	}
	public ArrayList<Integer> getAyatsId() {
		return mAyatsId;
	}
	
	/**
	 * Groups rows by tag name, with column 0 as the name and column 1 as the ayat id. Rows (A,5),
	 * (B,7), (A,9) give {A:[5,9], B:[7]}. A null or empty cursor returns null rather than an empty
	 * map.
	 */
	public static HashMap<String, ArrayList<Integer>> buildFromCursor(Cursor pCursor) {
		HashMap<String, ArrayList<Integer>> bkTags = null;
		
		if (pCursor != null && pCursor.moveToFirst()) {
			bkTags = new HashMap<String, ArrayList<Integer>>();
			do {
				final String name = pCursor.getString(0);
				final Integer idAyat = pCursor.getInt(1);
				
				if (!bkTags.containsKey(name)) {
					bkTags.put(name, new ArrayList<Integer>());
				}
				
				bkTags.get(name).add(idAyat);
				
			} while (pCursor.moveToNext());
		}
		
		return bkTags;
	}
	
}
