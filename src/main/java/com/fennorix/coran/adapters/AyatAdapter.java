/*
 * Shows one verse per cursor row with up to three texts (translation, transcription and Arabic),
 * plus its index, a bookmark mark, its comment and its tags. The constructor reads the display
 * mode, text sizes and text styles from the default shared preferences once, so a change there
 * only applies to a new adapter. bindView builds an Ayat into the shared mAyat field, and each
 * custom* helper then reads it to style one view before setTextsVisibility hides views by mode.
 * Optional highlight strings receive coloured spans in the translation text, and section labels
 * come from the last bound Ayat.
 */
package com.fennorix.coran.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.fennorix.coran.R;
import com.fennorix.coran.arabic.ArabicUtilities;
import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.preferences.AdvancedPreferences;
import com.fennorix.coran.utils.Defines;
import com.fennorix.coran.utils.Funcs;

import java.util.ArrayList;

public class AyatAdapter extends CursorAdapter implements SectionIndexer{

	private TextView mViewText;
	private TextView mViewTranscriptionText;
	private TextView mViewArabeText;
	private TextView mViewIdx;
	private TextView mViewComment;
	private TextView mViewTags;
	
	private Ayat mAyat;
	private LayoutInflater mInflater;
	private Context mContext;
	private String mTextDisplaying;
	private String[] mTextDisplayingValues;
	/**
	 * Strings to mark in the translation text; null turns highlighting off.
	 */
	private String[] mHighlightedTexts;
	
	private Integer mTextSizeFr;
	private Integer mTextSizeTr;
	private Integer mTextSizeArabe;
	
	private String mTextStyleFr;
	private String mTextStyleTr;
	private String mTextStyleArabe;
	
	/**
	 * Style names from R.array.texts_styles; the custom* helpers map indices 1, 2 and 3 to bold,
	 * italic and bold italic, and any other value to normal.
	 */
	private String[] mTextStylesValues;
	
	private SharedPreferences mPrefs;
	
	public AyatAdapter(Context pContext, Cursor pC, String[] pHighlightedTexts) {
		super(pContext, pC);
		
		mInflater 	= LayoutInflater.from(pContext);
		mContext 	= pContext;
		mPrefs 		= PreferenceManager.getDefaultSharedPreferences(mContext);
		
		mTextDisplayingValues = mContext.getResources().getStringArray(R.array.texts_lists);
		mTextDisplaying = mPrefs.getString(AdvancedPreferences.KEY_TEXTS_DISPLAYING, mTextDisplayingValues[0]);
		
		
		// Sizes are stored as strings in preferences and parsed here, so a non-numeric stored
		// value makes Integer.parseInt throw NumberFormatException.
		mTextSizeFr 	= Integer.parseInt(mPrefs.getString(AdvancedPreferences.KEY_TEXTS_SIZE_FR, Defines.DEFAULT_TEXT_SIZE.toString()));
		mTextSizeTr 	= Integer.parseInt(mPrefs.getString(AdvancedPreferences.KEY_TEXTS_SIZE_TR, Defines.DEFAULT_TEXT_SIZE.toString()));
		mTextSizeArabe 	= Integer.parseInt(mPrefs.getString(AdvancedPreferences.KEY_TEXTS_SIZE_ARABE, Defines.DEFAULT_ARABE_TEXT_SIZE.toString()));

		mTextStylesValues = mContext.getResources().getStringArray(R.array.texts_styles);
		// The defaults give the translation and the Arabic the style at index 0 (normal), and the
		// transcription the style at index 1 (bold).
		mTextStyleFr = mPrefs.getString(AdvancedPreferences.KEY_TEXTS_STYLE_FR, mTextStylesValues[0]);
		mTextStyleTr = mPrefs.getString(AdvancedPreferences.KEY_TEXTS_STYLE_TR, mTextStylesValues[1]);
		mTextStyleArabe = mPrefs.getString(AdvancedPreferences.KEY_TEXTS_STYLE_ARABE, mTextStylesValues[0]);
		
		mHighlightedTexts = pHighlightedTexts;
		
	}
	
	@Override
	public View newView(Context pContext, Cursor pCursor, ViewGroup pParent) {
		View v = mInflater.inflate(R.layout.ayat_adapter, pParent, false);
		
		return v;
	}

	@Override
	public void bindView(View pView, Context pContext, Cursor pCursor) {
		// mAyat is the shared state read by the helpers below and by getSections, so it has to be
		// set before any of them runs.
		mAyat = Ayat.buildFromCursor(pCursor, mContext);
		mAyat.getTags(pContext);
		
		mViewText 				= (TextView) pView.findViewById(R.id.ayatText);
		mViewIdx 				= (TextView) pView.findViewById(R.id.ayatIdx);
		mViewComment 			= (TextView) pView.findViewById(R.id.ayatComment);
		mViewTags 				= (TextView) pView.findViewById(R.id.ayatTags);
		
		mViewTranscriptionText 	= (TextView) pView.findViewById(R.id.ayatTranscriptionText);
		mViewArabeText 			= (TextView) pView.findViewById(R.id.ayatArabeText);
		
		// The index reads as [sourate:ayat] followed by "*" when bookmarked or a space otherwise,
		// for example "[2:255]*".
		mViewIdx.setText("[" + mAyat.getSourateId() + ":" + mAyat.getAyatIndex() + "]"
				+ (mAyat.isBookmarked()?"*":" "));
		
		customTextFr();
		customTranscription();
		customTextArabe();
		customTagsAndBookmarks();
		
		setTextsVisibility();
	}
	
	private void customTextFr() {
		// BufferType.SPANNABLE lets getText be cast to Spannable further down so that highlight
		// spans can be attached.
		mViewText.setText(mAyat.getText(), BufferType.SPANNABLE);
		mViewText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeFr);
		
		int style = Typeface.NORMAL;
		if(mTextStyleFr.equals(mTextStylesValues[1]))
			style = Typeface.BOLD;
		else if(mTextStyleFr.equals(mTextStylesValues[2]))
			style = Typeface.ITALIC;
		else if(mTextStyleFr.equals(mTextStylesValues[3]))
			style = Typeface.BOLD_ITALIC;
		mViewText.setTypeface(mViewText.getTypeface(), style);
		
		if(mHighlightedTexts != null) {
			Spannable str =(Spannable) mViewText.getText();
	        int colorsIdx =0;
	        // Every occurrence of one highlight string shares a colour, and the next string takes
	        // the next colour; with N colours, the string at index N wraps back to colour 0.
	        for(String high:mHighlightedTexts) {
	        	// Positions are start offsets of each match in the plain text; each span covers
	        	// pos to pos + length with exclusive ends, so text typed at either edge is not
	        	// included.
	        	ArrayList<Integer> positions = Funcs.findAllSubstringPosition(
	        			mViewText.getText().toString(), high);
	        	int l = high.length();
	        	for(Integer pos:positions) {
	        		str.setSpan(
		        		new BackgroundColorSpan(Defines.HIGHLIGHTS_COLORS[colorsIdx]), 
		        		pos, pos+l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	        		
	        		str.setSpan(
		        		new ForegroundColorSpan(Color.BLACK),
		        		pos, pos +l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		        	);
	        		
	        		str.setSpan(
			        		new StyleSpan(Typeface.BOLD),
			        		pos, pos +l, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
			        	);
		        		
	        	}
	        	// cycle through the highlight colors
	        	colorsIdx = colorsIdx +1 > Defines.HIGHLIGHTS_COLORS.length -1?0:colorsIdx +1;
	        }
	        // Puts the spanned text back on the view once all highlight strings have been applied.
	        mViewText.setText(str);
		}
	}
	
	private void customTextArabe() {
		mViewArabeText.setTypeface(Defines.FONT_ARABE_NORMAL);
		mViewArabeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeArabe);
		mViewArabeText.setText(ArabicUtilities.reshape(mAyat.getArabeText()));
		
		// Arabic styles pick one of the separate font objects from Defines rather than applying a
		// style flag to the current typeface.
		Typeface typeFace = Defines.FONT_ARABE_NORMAL;
		if(mTextStyleArabe.equals(mTextStylesValues[1]))
			typeFace = Defines.FONT_ARABE_BOLD;
		else if(mTextStyleArabe.equals(mTextStylesValues[2]))
			typeFace = Defines.FONT_ARABE_ITALIC;
		else if(mTextStyleArabe.equals(mTextStylesValues[3]))
			typeFace = Defines.FONT_ARABE_BOLD_ITALIC;
		
		mViewArabeText.setTypeface(typeFace);
	}

	private void customTranscription() {
		mViewTranscriptionText.setText(mAyat.getTranscriptionText());
		mViewTranscriptionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSizeTr);

		// Same style mapping as the translation text, applied here to the transcription's own size
		// and style preferences.
		int style = Typeface.NORMAL;
		if(mTextStyleTr.equals(mTextStylesValues[1]))
			style = Typeface.BOLD;
		else if(mTextStyleTr.equals(mTextStylesValues[2]))
			style = Typeface.ITALIC;
		else if(mTextStyleTr.equals(mTextStylesValues[3]))
			style = Typeface.BOLD_ITALIC;
		
		mViewTranscriptionText.setTypeface(mViewTranscriptionText.getTypeface(), style);
	}
	
	private void customTagsAndBookmarks() {
		mViewComment.setText(mAyat.getComment());
		
		// Tags are joined by spaces after the localized label; for example, tags "a" and "b" give
		// "Tags: a b" when global_tags is "Tags", and no tags clear the view.
		String[] tags = mAyat.getTags(mContext);
		if(tags.length > 0)
			mViewTags.setText(mContext.getString(R.string.global_tags) + ": " +Funcs.join(tags, " "));
		else
			mViewTags.setText("");
		
		if(mAyat.getComment().equals("")) {
			mViewComment.setText("");
		}
	}	

	/**
	 * Sections and positions map one to one, so section n starts at row n.
	 */
	@Override
	public int getPositionForSection(int pSection) {
		return pSection;
	}

	@Override
	public int getSectionForPosition(int pPosition) {
		return pPosition;
	}

	/**
	 * Labels are taken from the Ayat bound last, so at least one row must have been bound before
	 * this is called.
	 */
	@Override
	public Object[] getSections() {
		return mAyat.getSections(mContext);
	}
	
	/***
	 * Sets the text visibility
	 */
	private void setTextsVisibility() {
		// The mode values at indices 1 to 6 each hide one or two of the three text views; index 0
		// or any unmatched value leaves them as the layout set them.
		if(mTextDisplaying != null) {
			if(mTextDisplaying.equals(mTextDisplayingValues[1])) { // arabe only
				mViewArabeText.setVisibility(View.GONE);
			}else if(mTextDisplaying.equals(mTextDisplayingValues[2])) { // translit only
				mViewTranscriptionText.setVisibility(View.GONE);
			}else if(mTextDisplaying.equals(mTextDisplayingValues[3])) { // french only
				mViewText.setVisibility(View.GONE);
			}else if(mTextDisplaying.equals(mTextDisplayingValues[4])) { //  arabe and translit
				mViewTranscriptionText.setVisibility(View.GONE);
				mViewArabeText.setVisibility(View.GONE);
			}else if(mTextDisplaying.equals(mTextDisplayingValues[5])) { // french and arabe
				mViewText.setVisibility(View.GONE);
				mViewArabeText.setVisibility(View.GONE);
			}else if(mTextDisplaying.equals(mTextDisplayingValues[6])) { // french and translit
				mViewText.setVisibility(View.GONE);
				mViewTranscriptionText.setVisibility(View.GONE);
			}
		}	
	}

}
