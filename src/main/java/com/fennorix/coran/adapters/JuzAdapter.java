/*
 * Lists juz from a cursor, with each row showing the juz name and its range, from a starting
 * sourate and verse to an ending sourate and verse. A Juz is rebuilt from the current row on every
 * bind. Fast scrolling is backed by a one-to-one section index whose labels come from
 * Juz.getSections.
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
import com.fennorix.coran.bo.Juz;

public class JuzAdapter extends CursorAdapter implements SectionIndexer{
	private LayoutInflater mInflater;
	private TextView mName;
	private TextView mJuzDetails; 
	private TextView mNbVersets;
	private Context mContext;
		
	public JuzAdapter(Context pContext, Cursor pC) {
		super(pContext, pC);
		
		mContext = pContext;
		mInflater  = LayoutInflater.from(pContext);
	}
	
	@Override
	public View newView(Context pContext, Cursor pCursor, ViewGroup pParent) {
		View v = mInflater.inflate(R.layout.juz_adapter, pParent, false);
		
		return v;
	}

	@Override
	public void bindView(View pView, Context pContext, Cursor pCursor) {
		// The views are looked up again on each bind because no holder is kept; the fields only
		// refer to the current row.
		Juz juz = Juz.buildFromCursor(pCursor);
		
		mName 				= (TextView) pView.findViewById(R.id.juz_name);
		mJuzDetails 			= (TextView) pView.findViewById(R.id.juz_details);
		
		String suraLabel = pContext.getString(R.string.global_sourate);
		String verseLabel = pContext.getString(R.string.global_verset);
		
		mName.setText(juz.getName());
		// With the labels "Sourate" and "Verset", a juz from 1:1 to 2:141 reads "Sourate 1 Verset
		// 1 >>> Sourate 2 Verset 141 ".
		mJuzDetails.setText(
				String.format(suraLabel + " %s " +verseLabel +" %s >>> " + suraLabel+" %s "+verseLabel+" %s ",
				juz.getSourateIdxStart(), juz.getAyatIdxStart(),
				juz.getSourateIdxEnd(), juz.getAyatIdxEnd())
		);
	}

	/**
	 * Section n starts at row n and row n belongs to section n, so the count of section labels has
	 * to match the row order of the cursor.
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
		return Juz.getSections(mContext);
	}
}
