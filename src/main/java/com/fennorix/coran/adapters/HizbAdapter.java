/*
 * Lists hizbs from a cursor, with each row showing the hizb name and the range it covers, from a
 * starting sourate and verse to an ending sourate and verse. A new Hizb is built from the current
 * row on every bind, and the localized labels are fetched each time.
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
import com.fennorix.coran.bo.Hizb;

public class HizbAdapter extends CursorAdapter{
	private LayoutInflater 	mInflater;
	private TextView 		mName;
	private TextView 		mHizbDetails; 
	private TextView 		mNbVersets;
		
	public HizbAdapter(Context pContext, Cursor pC) {
		super(pContext, pC);
		
		mInflater
			= LayoutInflater.from(pContext);
	}
	
	@Override
	public View newView(Context pContext, Cursor pCursor, ViewGroup pParent) {
		View v = mInflater.inflate(R.layout.hizb_adapter, pParent, false);
		
		return v;
	}

	@Override
	public void bindView(View pView, Context pContext, Cursor pCursor) {
		// The fields only hold the views of the row being bound and are looked up again for every
		// row.
		Hizb hizb = Hizb.buildFromCursor(pCursor);
		
		mName 				= (TextView) pView.findViewById(R.id.hizb_name);
		mHizbDetails 			= (TextView) pView.findViewById(R.id.hizb_details);
		
		String suraLabel = pContext.getString(R.string.global_sourate);
		String verseLabel = pContext.getString(R.string.global_verset);
		
		mName.setText(hizb.getName());
		// With the labels "Sourate" and "Verset", a hizb from 2:75 to 2:91 reads "Sourate 2 Verset
		// 75 >>> Sourate 2 Verset 91 ".
		mHizbDetails.setText(
				String.format(suraLabel + " %s " +verseLabel +" %s >>> " + suraLabel+" %s "+verseLabel+" %s ",
				hizb.getSourateIdxStart(), hizb.getAyatIdxStart(),
				hizb.getSourateIdxEnd(), hizb.getAyatIdxEnd())
		);
	}
}
