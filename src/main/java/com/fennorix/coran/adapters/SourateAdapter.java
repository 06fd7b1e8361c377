/*
 * Lists sourates from a cursor, with each row showing the Arabic and localized names, the sourate
 * number, its revelation order and its origin label. A Sourate is rebuilt from the current row on
 * every bind. Fast scrolling uses a one-to-one section index whose labels come from
 * Sourate.getSections.
 */
package com.fennorix.coran.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.utils.Funcs;

public class SourateAdapter extends CursorAdapter implements SectionIndexer{
	private LayoutInflater mInflater;
	private TextView mViewArabeName;
	private TextView mViewName;
	private TextView mViewIdx;
	private TextView mViewRevelationIdx;
	private TextView mViewOrigin;
	private Context mContext;
		
	public SourateAdapter(Context pContext, Cursor pC) {
		super(pContext, pC);
		
		mContext = pContext;
		mInflater  = LayoutInflater.from(pContext);
	}
	
	@Override
	public View newView(Context pContext, Cursor pCursor, ViewGroup pParent) {
		View v = mInflater.inflate(R.layout.sourate_adapter, pParent, false);
		
		return v;
	}

	@Override
	public void bindView(View pView, Context pContext, Cursor pCursor) {
		Sourate s = Sourate.buildFromCursor(pCursor);
		
		// The views are looked up again for each row because no holder is kept.
		mViewArabeName 		= (TextView) pView.findViewById(R.id.sourateArabeName);
		mViewName 				= (TextView) pView.findViewById(R.id.sourateName);
		mViewIdx 					= (TextView) pView.findViewById(R.id.sourateIdx);
		mViewRevelationIdx 		= (TextView) pView.findViewById(R.id.revelationIdx);
		mViewOrigin 			= (TextView) pView.findViewById(R.id.sourateOrigin);
		
		// Both names go through capitalizeFirstLetters before display.
		mViewArabeName.setText(Funcs.capitalizeFirstLetters(s.getArabeName()));
		mViewName.setText(Funcs.capitalizeFirstLetters(s.getLocalizedName(pContext)));
		// With the label "Sourate", sourate 2 reads "Sourate N°2"; the revelation line below
		// follows the same pattern using the revelation order.
		mViewIdx.setText(pContext.getString(R.string.global_sourate) + " " + "N°" + s.getId());
		mViewRevelationIdx.setText(pContext.getString(R.string.global_revelation) + " " + "N°" + s.getRevelationOrder());
		// The origin is turned into text through its own localized getLabel.
		mViewOrigin.setText(s.getOrigin().getLabel(mContext));
	}

	/**
	 * Section n starts at row n, and row n belongs to section n.
	 */
	@Override
	public int getPositionForSection(int pSection) {
		return pSection;
	}

	@Override
	public int getSectionForPosition(int pPosition) {
		return pPosition;
	}

	@Override
	public Object[] getSections() {
		return Sourate.getSections(mContext);
	}
}
