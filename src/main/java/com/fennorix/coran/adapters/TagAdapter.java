/*
 * Lists tags from a cursor, with each row showing a tag's name and the number of verses that carry
 * it. A Tag is built from the current row on every bind.
 */
package com.fennorix.coran.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.bo.Tag;

public class TagAdapter extends CursorAdapter{
	private LayoutInflater 	mInflater;
	private TextView 		mViewTagName;
	private TextView 		mViewTagOccurrence;
	private Context mContext;
		
	public TagAdapter(Context pContext, Cursor pC) {
		super(pContext, pC);
		mInflater  = LayoutInflater.from(pContext);
		mContext = pContext;
	}
	
	@Override
	public View newView(Context pContext, Cursor pCursor, ViewGroup pParent) {
		View v = mInflater.inflate(R.layout.tag_adapter, pParent, false);
		
		return v;
	}

	@Override
	public void bindView(View pView, Context pContext, Cursor pCursor) {
		Tag t = Tag.buildFromCursor(pCursor);
		
		mViewTagName 				= (TextView) pView.findViewById(R.id.tagName);
		mViewTagOccurrence 			= (TextView) pView.findViewById(R.id.tagNbOccurrence);
		
		mViewTagName.setText(t.getName());
		// The verse count is shown through its toString form, so 12 is displayed as "12".
		mViewTagOccurrence.setText(t.getNbAyats().toString());
	}

}
