package com.fennorix.coran.activities;

import android.database.Cursor;
import android.view.View;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.ListAyats;
import com.fennorix.coran.bo.Ayat;

/**
 * This class display the list of bookmarked Ayats.
 *
 */
public class ListAyatsBookmarked extends ListAyats {
	
	/**
	 * {@inheritDoc}
	 * Create a cursor with bookmarked Ayats
	 */
	@Override
	protected Cursor getAyatCursor() {
		return Ayat.getAllBookmarked(this);
	}
	
	/**
	 * {@inheritDoc}
	 * Nothing to check
	 */
	@Override
	protected Boolean checkParams() {	
		// The screen needs no intent extras, so the parameter check always passes.
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 * No item message specifically for bookmarks
	 */
	@Override
	protected String getMessageForNoItems() {
		// The bookmark list can be empty, so this screen supplies its own message for that case.
		return getString(R.string.noItemMessageBookmark);
	}
	
	/**
	 * {@inheritDoc}
	 * Bookmark string
	 */
	@Override
	protected String getFirstPartTitle() {		
		return getString(R.string.global_bookmark);
	}
	
	/**
	 * {@inheritDoc}
	 * No text to highlight
	 */
	@Override
	protected String[] getHighlightedTexts() {
		return null;
	}

	/**
	 * {@inheritDoc}
	 * Nothing to display
	 */
	@Override
	protected View getFooter() {
		return null;
	}
}
