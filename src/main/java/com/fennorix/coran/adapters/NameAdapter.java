/*
 * Shows one name per cursor row with its text, description, Arabic form, an image and the verses
 * linked to it. bindView builds a GodName from the row and fetches its verse links and image
 * resource before filling the views, and the Arabic form is reshaped before display. Both the name
 * and the Arabic form use the bold Arabic font from Defines. A one-to-one section index takes its
 * labels from GodName.getSections.
 */
package com.fennorix.coran.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.arabic.ArabicUtilities;
import com.fennorix.coran.bo.GodName;
import com.fennorix.coran.bo.LinkNameAyats;
import com.fennorix.coran.utils.Defines;

import java.util.ArrayList;

public class NameAdapter extends CursorAdapter implements SectionIndexer{

	private TextView mViewName;
	private TextView mViewDescription;
	private TextView mViewArabeName;
	private TextView mViewLinks;
	private ImageView mViewImage;
	
	private LayoutInflater mInflater;
	private Context mContext;
	
	public NameAdapter(Context pContext, Cursor pC) {
		super(pContext, pC);
		
		mInflater  = LayoutInflater.from(pContext);
		mContext = pContext;
	}
	
	@Override
	public View newView(Context pContext, Cursor pCursor, ViewGroup pParent) {
		View v = mInflater.inflate(R.layout.name_adapter, pParent, false);
		
		return v;
	}

	@Override
	public void bindView(View pView, Context pContext, Cursor pCursor) {
		// When buildFromCursor returns null nothing is set, so the row keeps whatever its views
		// already showed.
		GodName name = GodName.buildFromCursor(pCursor, mContext);
		
		if(name != null) {
			ArrayList<LinkNameAyats> linksAyats = name.getLinkAyats(pContext);
			Integer idRes = name.getImageNameIdResource();
			
			mViewName 			= (TextView) pView.findViewById(R.id.name_name);
			mViewDescription 	= (TextView) pView.findViewById(R.id.name_desc);
			mViewImage 			= (ImageView) pView.findViewById(R.id.name_image);
			mViewArabeName 		= (TextView) pView.findViewById(R.id.name_arabe_name);
			mViewLinks 			= (TextView) pView.findViewById(R.id.name_links);
			
			mViewName.setTypeface(Defines.FONT_ARABE_BOLD);
			mViewName.setText(name.getName());
			mViewDescription.setText(name.getDescription());
			mViewArabeName.setTypeface(Defines.FONT_ARABE_BOLD);
			mViewArabeName.setText(ArabicUtilities.reshape(name.getArabeName()));
			// A null image resource falls back to the app's icon drawable.
			if(idRes != null)
				mViewImage.setImageResource(idRes);
			else
				mViewImage.setImageResource(R.drawable.icon);
			
			// Each link is written as "[sourate:ayat] ", so two links give for example "[1:1]
			// [2:255] ". When the list is null the links view is emptied.
			if(linksAyats != null) {
				String content = "";
				for(LinkNameAyats l:linksAyats) {
					content += "["+l.getIdSourate()+":"+l.getIdxAyat() + "] ";
				}
				
				mViewLinks.setText(content);
				
			} else {
				mViewLinks.setText("");
			}
		}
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
		return GodName.getSections(mContext);
	}
}
