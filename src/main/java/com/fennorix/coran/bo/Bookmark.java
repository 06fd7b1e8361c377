/*
 * Maps one row of the bookmarks table (an id, an ayat id and a comment) to an object and back.
 * Cursor rows become Bookmark lists, and buildContentValues turns a bookmark back into column
 * values for writing.
 */
package com.fennorix.coran.bo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.fennorix.coran.db.BookmarksDbAdapter;

import java.util.ArrayList;

public class Bookmark {

	private Integer mId;
	private Integer mAyatId;
	private String mComment;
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
	 * @param pComment the comment to set
	 */
	public void setComment(String pComment) {
		mComment = pComment;
	}
	/** @return the comment */
	public String getComment() {
		return mComment;
	}
	/**
	 * @param mAyatId the mAyatId to set
	 */
	public void setAyatId(Integer mAyatId) {
		this.mAyatId = mAyatId;
	}
	/** @return the ayat id */
	public Integer getAyatId() {
		return mAyatId;
	}
	
	/**
	 * The id column is added only when an id is set, so a bookmark without an id gives values that
	 * hold just the ayat id and the comment.
	 */
	public ContentValues buildContentValues() {
		final ContentValues cv = new ContentValues();
		if (getId() != null)
			cv.put(BookmarksDbAdapter.KEY_ID, getId());
		cv.put(BookmarksDbAdapter.KEY_AYAT_ID, getAyatId());
		cv.put(BookmarksDbAdapter.KEY_COMMENT, getComment());
		
		return cv;
	}
	
	/**
	 * Walks from the first row to the last and builds one Bookmark per row, so an empty cursor
	 * gives an empty list. The cursor must not be null, and it stays open for the caller to close.
	 */
	public static ArrayList<Bookmark> buildArrayFromCursor(Cursor pCursor) {
		ArrayList<Bookmark> array = new ArrayList<Bookmark>();
		
		if (pCursor.moveToFirst()) {
			do {
				Bookmark bookmark = buildBookmarkFromCursor(pCursor); 
				array.add(bookmark);
				
			} while (pCursor.moveToNext());			
		}
		
		return array;
	}
	private static Bookmark buildBookmarkFromCursor(Cursor pCursor) {
		Bookmark bookmark = null;
		if (pCursor != null && !pCursor.isClosed() && pCursor.getCount() > 0) {
			bookmark = new Bookmark();
			bookmark.setId(pCursor.getInt(pCursor.getColumnIndex(BookmarksDbAdapter.KEY_ID)));
			bookmark.setAyatId(pCursor.getInt(pCursor.getColumnIndex(BookmarksDbAdapter.KEY_AYAT_ID)));
			bookmark.setComment(pCursor.getString(pCursor.getColumnIndex(BookmarksDbAdapter.KEY_COMMENT)));

		}
		return bookmark;
	}
	
	/**
	 * Reads every bookmark through the adapter's shared instance and closes the cursor once the
	 * list is built.
	 */
	public static ArrayList<Bookmark> getAllBookmarksArray(Context pContext) {
		Cursor c = BookmarksDbAdapter.getInstance(pContext).getAll();
		ArrayList<Bookmark> bookmark = buildArrayFromCursor(c);
		c.close();
		
		return bookmark;
	}

}
