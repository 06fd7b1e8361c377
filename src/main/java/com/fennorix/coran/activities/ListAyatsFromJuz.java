package com.fennorix.coran.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.fennorix.coran.activities.abstracts.ListAyats;
import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.bo.Juz;

/**
 * This class display the list of Ayats for a given Juz index.
 * It requires an Juz ID in the intent parameters
 *
 */
public class ListAyatsFromJuz extends ListAyats {
	 
    public static final String PARAM_JUZ_IDX = "juz_idx";
    
    private Juz mJuz;
    
    @Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		
		// No fast scroll here
		mViewList.setFastScrollEnabled(false);
	}
    
    /**
     * {@inheritDoc}
     * Juz is initialized from ID in intent (param_juz_idx).
     * The Juz cannot be null or unknown
     */
    @Override
    protected Boolean checkParams() {
    	// A missing extra gives -1, and Juz.getInstanceById decides whether that id exists.
    	int juzId = getIntent().getIntExtra(PARAM_JUZ_IDX, -1);
    	mJuz = Juz.getInstanceById(this, juzId);
    	
    	// getAyatCursor and getFirstPartTitle dereference mJuz, so they depend on this check
    	// having returned true.
    	return mJuz != null ? true : false;
    }
    
	/**
	 * {@inheritDoc}
	 * Create a cursor with Ayats of associated Juz
	 */
	@Override
	protected Cursor getAyatCursor() {
		return Ayat.getAllByJuz(this, mJuz);
	}
	  
    /**
     * {@inheritDoc}
     * No item message, should never pass here
     */
    @Override
	protected String getMessageForNoItems() {
		// A valid juz is expected to contain ayats, so no message is provided.
		return "";
	}
     
    /**
     * {@inheritDoc}
     * Juz name
     */
    @Override
    protected String getFirstPartTitle() {
    	return mJuz.getName();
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
