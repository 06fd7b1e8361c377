package com.fennorix.coran.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.ListAyats;
import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.utils.Funcs;

import java.util.HashMap;
import java.util.Map;

/**
 * This class display the list of searched Ayats.
 *
 */
public class ListAyatsFromSearch extends ListAyats {
	 
	/* 
	 * PARAM_SEARCH_TEXT :					text parameter in Intent data ;
	 * PARAM_SEARCH_INCLUDE_ALL_TERMS:		boolean parameter in Intent, true if Ayat must 
	 * contains ALL searched terms, instead of just one term ;
	 * PARAM_SEARCH_HIGHLIGHT_TERMS:  		boolean parameter in Intent, true if corresponding terms 
	 * must be highlighted in result list ;  
	 */
	public static final String PARAM_SEARCH_TEXT = "search_text";	
	public static final String PARAM_SEARCH_INCLUDE_ALL_TERMS = "include_all_terms";
	public static final String PARAM_SEARCH_HIGHLIGHT_TERMS = "highlight_terms";
    
    private String mText;
    private Boolean mIncludeAllTerms;
    private Boolean mHighlightTerms;
    
    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
    	super.onCreate(pSavedInstanceState);
    	
    	// Search result : no fast scroller 
    	mViewList.setFastScrollEnabled(false);
    }
     
    /**
     * {@inheritDoc}
     * Required params are text to search, if AND/OR operator must be used for terms
     * and if matching terms must be highlighted.
     */
    @Override
    protected Boolean checkParams() {
    	mText = getIntent().getStringExtra(PARAM_SEARCH_TEXT);
    	// Both flags default to true: without extras, every term is required and matches are
    	// highlighted.
    	mIncludeAllTerms = getIntent().getBooleanExtra(PARAM_SEARCH_INCLUDE_ALL_TERMS, true);
    	mHighlightTerms = getIntent().getBooleanExtra(PARAM_SEARCH_HIGHLIGHT_TERMS, true);
    	
    	// Only searches that carry a text are sent as analytics events.
    	if (mText != null) {
    		Map<String, String> pParams = new HashMap<String, String>();
    		pParams.put("Value", mText);
    		Funcs.flurryEvent("SEARCH", pParams);
    	}
    	
    	// Only a missing text fails the check. An empty string passes and is searched as is.
    	return mText != null ? true : false;
    	
    }
    
	/**
	 * {@inheritDoc}
	 * Create a cursor with searched Ayats (can be empty list)
	 */
	@Override
	protected Cursor getAyatCursor() {
		// With mIncludeAllTerms true an ayat must contain all terms; with false, any single term
		// is enough.
		return Ayat.getAyatsBySearch(this, mText, mIncludeAllTerms);
	}
    
    /**
     * {@inheritDoc}
     * Result is empty
     */
    @Override
	protected String getMessageForNoItems() {
		return getString(R.string.search_no_result);
	}
     
    /**
     * {@inheritDoc}
     * Search string followed by the quoted searched text
     */
    @Override
	protected String getFirstPartTitle() {
		
		// For the text mercy this appends ` "mercy" ` after the search label, including the
		// trailing space.
		return new StringBuilder(getString(R.string.global_search)).append(
				" \"").append(this.mText).append("\" ").toString();
	}
     
    /**
     * {@inheritDoc}
     * Corresponding searched text if parameter is configured to do so.
     */
    @Override
    protected String[] getHighlightedTexts() {
    	
    	// The terms are the words of the text, so "god  mercy" gives two terms and no empty one.
    	return mHighlightTerms ? mText.trim().split("\\s+") : null;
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
