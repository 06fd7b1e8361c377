package com.fennorix.coran.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.fennorix.coran.activities.abstracts.ListAyats;
import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.bo.Hizb;

/**
 * This class display the list of Ayats for a given Hizb index.
 * It requires an hizb ID in the intent parameters
 *
 */
public class ListAyatsFromHizb extends ListAyats {
	 
    public static final String PARAM_HIZB_IDX = "hizb_idx";
    
    private Hizb mHizb;
    
    @Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		
		// No fast scroll here
		mViewList.setFastScrollEnabled(false);
	}
    
    /**
     * {@inheritDoc}
     * Hizb is initialized from ID in intent (param_hizb_idx).
     * The hizb cannot be null or unknown
     */
    @Override
    protected Boolean checkParams() {
    	// A missing extra gives -1, and Hizb.getInstanceById decides whether that id exists.
    	int hizbId = getIntent().getIntExtra(PARAM_HIZB_IDX, -1);
    	mHizb = Hizb.getInstanceById(this, hizbId);
    	
    	// getAyatCursor and getFirstPartTitle dereference mHizb, so they depend on this check
    	// having returned true.
    	return mHizb != null ? true : false;
    }
    
	/**
	 * {@inheritDoc}
	 * Create a cursor with Ayats of associated Hizb
	 */
	@Override
	protected Cursor getAyatCursor() {
		return Ayat.getAllByHizb(this, mHizb);
	}
	  
    /**
     * {@inheritDoc}
     * No item message, should never pass here
     */
    @Override
	protected String getMessageForNoItems() {
		// A valid hizb is expected to contain ayats, so no message is provided.
		return "";
	}
     
    /**
     * {@inheritDoc}
     * Hizb name
     */
    @Override
    protected String getFirstPartTitle() {
    	return mHizb.getName();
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
