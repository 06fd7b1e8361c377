/*
 * Fills a list with one row per sourate from a cursor, showing its long id, localized name and the
 * size of its recitation MP3. newView only inflates the row layout, and bindView rebuilds a
 * Sourate from the current cursor row and fills that row's views each time it is bound. Whether
 * the MP3 exists for the given recitation decides the look of the row: italic text with "--" as
 * the size when it is absent, bold text with a formatted size when it is present.
 */
package com.fennorix.coran.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.bo.RecitationInfos;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.utils.Funcs;

public class AudioSourateAdapter extends CursorAdapter{
	private LayoutInflater mInflater;
	private TextView mViewName;
	private TextView mViewSize;
	private TextView mViewIdx;
	private RecitationInfos mRecitationInfos;
	private Context mContext;
		
	public AudioSourateAdapter(Context pContext, Cursor pC, RecitationInfos pRecitationInfos) {
		super(pContext, pC);
		
		mContext = pContext;
		mInflater  = LayoutInflater.from(pContext);
		mRecitationInfos = pRecitationInfos;
	}
	
	@Override
	public View newView(Context pContext, Cursor pCursor, ViewGroup pParent) {
		View v = mInflater.inflate(R.layout.sourate_audio_adapter, pParent, false);
		
		return v;
	}

	@Override
	public void bindView(View pView, Context pContext, Cursor pCursor) {
		Sourate s = Sourate.buildFromCursor(pCursor);
		
		// Views are looked up again on every bind because no per-row holder is kept; the fields
		// only refer to the row currently being bound.
		mViewName 		= (TextView) pView.findViewById(R.id.audioMp3Name);
		mViewSize 		= (TextView) pView.findViewById(R.id.audioMp3Size);
		mViewIdx 		= (TextView) pView.findViewById(R.id.audioMp3Idx);
		
		// The file check uses the recitation passed to the constructor, so the same sourate row
		// can show as present or absent depending on the recitation.
		if(!s.mp3FileExists(pContext, mRecitationInfos)) {
			mViewIdx.setTypeface(mViewName.getTypeface(), Typeface.ITALIC);
			mViewName.setTypeface(mViewName.getTypeface(), Typeface.ITALIC);
			
			mViewSize.setText("--");
		}else {
			Long size = s.getMp3Size(mContext, mRecitationInfos);
			
			mViewIdx.setTypeface(mViewName.getTypeface(), Typeface.BOLD);
			mViewName.setTypeface(mViewName.getTypeface(), Typeface.BOLD);
			
			// The Long size is narrowed to int before GetSizeName formats it, with false as the
			// second argument.
			mViewSize.setText(Funcs.GetSizeName(size.intValue(), false));
		}

		mViewIdx.setText(s.getLongId());
		mViewName.setText(s.getLocalizedName(mContext));
		
	}
}
