package com.fennorix.coran.bo;

import android.content.ContentValues;
import com.fennorix.coran.db.LinksDbAdapter;

/** Liaison entre un verset et tag */
public class LinkAyatTag {

	private Integer mAyatId;
	private Integer mTagId;
	
	/**
	 * @param pAyatId the mAyatId to set
	 */
	public void setAyatId(Integer pAyatId) {
		mAyatId = pAyatId;
	}
	/** @return the mAyatId */
	public Integer getAyatId() {
		return mAyatId;
	}

	/**
	 * @param pTagId the tagId to set
	 */
	public void setTagId(Integer pTagId) {
		mTagId = pTagId;
	}
	/** @return the mTagId */
	public Integer getTagId() {
		return mTagId;
	}

	/**
	 * The columns are IdAyat and IdTag, not AyatId as in Bookmark. Both are put even when null.
	 */
	public ContentValues buildContentValues() {
		final ContentValues cv = new ContentValues();
		cv.put(LinksDbAdapter.KEY_AYAT_ID, getAyatId());
		cv.put(LinksDbAdapter.KEY_TAG_ID, getTagId());
		
		return cv;
	}
	
}
