/*
 * Lists manzils from a cursor, with each row showing the manzil name and the range it spans, from
 * a starting sourate and verse to an ending one. A Manzil is built from the current row on every
 * bind.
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
import com.fennorix.coran.bo.Manzil;

public class ManzilAdapter extends CursorAdapter{
	private LayoutInflater mInflater;
	private TextView mName;
	private TextView mManzilDetails; 
	private TextView mNbVersets;
		
	public ManzilAdapter(Context pContext, Cursor pC) {
		super(pContext, pC);
		
		mInflater  = LayoutInflater.from(pContext);
	}
	
	@Override
	public View newView(Context pContext, Cursor pCursor, ViewGroup pParent) {
		View v = mInflater.inflate(R.layout.manzil_adapter, pParent, false);
		
		return v;
	}

	@Override
	public void bindView(View pView, Context pContext, Cursor pCursor) {
		Manzil manzil = Manzil.buildFromCursor(pCursor);
		
		// The views are found again for each row; the fields only hold the row being bound.
		mName 				= (TextView) pView.findViewById(R.id.manzil_name);
		mManzilDetails 			= (TextView) pView.findViewById(R.id.manzil_details);
		
		String suraLabel = pContext.getString(R.string.global_sourate);
		String verseLabel = pContext.getString(R.string.global_verset);
		
		mName.setText(manzil.getName());
		// With the labels "Sourate" and "Verset", a manzil from 5:1 to 9:129 reads "Sourate 5
		// Verset 1 >>> Sourate 9 Verset 129 ".
		mManzilDetails.setText(
				String.format(suraLabel + " %s " +verseLabel +" %s >>> " + suraLabel+" %s "+verseLabel+" %s ",
				manzil.getSourateIdxStart(), manzil.getAyatIdxStart(),
				manzil.getSourateIdxEnd(), manzil.getAyatIdxEnd())
		);
	}

}
