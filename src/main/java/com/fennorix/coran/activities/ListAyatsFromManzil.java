package com.fennorix.coran.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.fennorix.coran.activities.abstracts.ListAyats;
import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.bo.Manzil;

/**
 * This class display the list of Ayats for a given Manzil index.
 * It requires an Manzil ID in the intent parameters
 *
 */
public class ListAyatsFromManzil extends ListAyats {
	 
    public static final String PARAM_MANZIL_IDX = "manzil_idx";
    
    private Manzil mManzil;
    
    @Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		
		// No fast scroll here
		mViewList.setFastScrollEnabled(false);
	}
    
    /**
     * {@inheritDoc}
     * Manzil is initialized from ID in intent (param_manzil_idx).
     * The Manzil cannot be null or unknown
     */
    @Override
    protected Boolean checkParams() {
    	// A missing extra gives -1, and Manzil.getInstanceById decides whether that id exists.
    	int manzilId = getIntent().getIntExtra(PARAM_MANZIL_IDX, -1);
    	mManzil = Manzil.getInstanceById(this, manzilId);
    	
    	// getAyatCursor and getFirstPartTitle dereference mManzil, so they depend on this check
    	// having returned true.
    	return mManzil != null ? true : false;
    }
    
	/**
	 * {@inheritDoc}
	 * Create a cursor with Ayats of associated Manzil
	 */
	@Override
	protected Cursor getAyatCursor() {
		return Ayat.getAllByManzil(this, mManzil);
	}
	  
    /**
     * {@inheritDoc}
     * No item message, should never pass here
     */
    @Override
	protected String getMessageForNoItems() {
		// A valid manzil is expected to contain ayats, so no message is provided.
		return "";
	}
     
    /**
     * {@inheritDoc}
     * Manzil name
     */
    @Override
    protected String getFirstPartTitle() {
    	return mManzil.getName();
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
