package com.fennorix.coran.bo;

import android.content.Context;
import android.database.Cursor;

import com.fennorix.coran.db.NamesDbAdapter;
import com.fennorix.coran.utils.Funcs;

import java.util.ArrayList;

/** Noms de dieu */ 
public class GodName {

	private Integer mId;
	private String mName;
	private String mArabeName;
	private String mDescription;
	/**
	 * Name of a drawable resource, resolved by getImageNameIdResource.
	 */
	private String mFieldRes;
	
	// Liste des liens avec les ayats
	private ArrayList<LinkNameAyats> mLinksAyats;
	
	/**
	 * Filled once by getSections and shared by all instances; never refreshed afterwards.
	 */
	private static String[] SECTIONS = null;
	
	/**
	 * @param pId the id to set
	 */
	public void setId(Integer pId) {
		mId = pId;
	}

	/** @return the id */
	public Integer getId() {
		return mId;
	}

	/**
	 * @param pName the name to set
	 */
	public void setName(String pName) {
		mName = pName;
	}

	/** @return the name */
	public String getName() {
		return mName;
	}

	/**
	 * @param pArabeName the arabename to set
	 */
	public void setArabeName(String pArabeName) {
		mArabeName = pArabeName;
	}

	/** @return the arabename */
	public String getArabeName() {
		return mArabeName;
	}

	/**
	 * @param pDescription the description to set
	 */
	public void setDescription(String pDescription) {
		mDescription = pDescription;
	}

	/** @return the description */
	public String getDescription() {
		return mDescription;
	}

	/**
	 * @param pFieldRes the name of the image resource to set
	 */
	public void setFieldRes(String pFieldRes) {
		mFieldRes = pFieldRes;
	}

	/** @return the name of the image resource */
	public String getFieldRes() {
		return mFieldRes;
	}
	
	/** Renvoie toutes les liaisons a ce nom */
	public ArrayList<LinkNameAyats> getLinkAyats(Context pContext) {
		// Loaded on the first call and kept; later calls do not use pContext.
		if (mLinksAyats == null) {
			mLinksAyats = LinkNameAyats.getAllByName(pContext, this);
		}
		return mLinksAyats;
	}
	
	/** Renvoie l'id du Drawable correspondant a mFieldRes */
	public Integer getImageNameIdResource() {
		return Funcs.getDrawableId(getFieldRes());
	}
	
	/////////////////////////////////////////////////////
	/// Static Parts
	
	public static ArrayList<GodName> buildArrayFromCursor(Cursor pCursor, Context pContext) {
		ArrayList<GodName> array = new ArrayList<GodName>();
		
		// The cursor must not be null; an empty cursor gives an empty list.
		if (pCursor.moveToFirst()) {
			do {
				GodName n = buildFromCursor(pCursor,pContext);
				array.add(n);
				
			} while (pCursor.moveToNext());
		}
		
		return array;
	}
	
	public static GodName buildFromCursor(Cursor pCursor, Context pContext) {
		GodName name = null;
		
		// Returns null for a null or closed cursor.
		if (pCursor != null && !pCursor.isClosed()) {
			name = new GodName();
			name.setId(pCursor.getInt(pCursor.getColumnIndex(NamesDbAdapter.KEY_ID)));
			name.setName(pCursor.getString(pCursor.getColumnIndex(NamesDbAdapter.KEY_NAME)));
			name.setArabeName(pCursor.getString(pCursor.getColumnIndex(NamesDbAdapter.KEY_ARABE_NAME)));
			// The description column is chosen from the context, so the same row can give a
			// different description under another context.
			name.setDescription(pCursor.getString(pCursor.getColumnIndex(NamesDbAdapter.getDescriptionField(pContext))));
			name.setFieldRes(pCursor.getString(pCursor.getColumnIndex(NamesDbAdapter.KEY_FIELD_RES)));
		}
		
		return name;
	}
	
	public static Cursor getCursorAll(Context pContext, String pOrder) {
		return NamesDbAdapter.getInstance(pContext).getAll(pOrder);
	}
	
	public static String[] getSections(Context pContext) {
		if (GodName.SECTIONS == null) {
			// Ordered by _id, so section i is the name in row i.
			Cursor c = GodName.getCursorAll(pContext, NamesDbAdapter.KEY_ID);
			ArrayList<GodName> names = GodName.buildArrayFromCursor(c, pContext);
			c.close();
			if (names != null) {
				int i=0;
				int max = names.size();
				// E.g. 3 rows give an array of 3 names. An empty table gives an empty array, which
				// is cached too.
				SECTIONS = new String[max];
				for (GodName n : names) {
					SECTIONS[i] = n.getName();
					i++;
				}
			}
		}
		
		return SECTIONS;
	}
	
}
