package com.fennorix.coran.bo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;

import com.fennorix.coran.R;
import com.fennorix.coran.db.AyatsDbAdapter;
import com.fennorix.coran.db.BookmarksDbAdapter;
import com.fennorix.coran.db.LinksDbAdapter;
import com.fennorix.coran.db.TagsDbAdapter;
import com.fennorix.coran.utils.Defines;

import java.util.ArrayList;

/**
 * This class encapsulates an Ayat
 * 
 */
public class Ayat {

	// ------------//
	// VARIABLES //
	// ------------//

	private Integer mId;
	private Integer mAyatIndex;
	private String mComment;
	private String mText;
	private String mArabeText;
	private String mTranscriptionText;
	private Integer mSourateId;
	private String[] mTags;
	private Sourate mSourate = null;
	private String[] mSections = null;

	// ------------------//
	// GETTERS/SETTERS //
	// ------------------//
	
	public void setId(Integer pId) {
		mId = pId;
	}

	public Integer getId() {
		return mId;
	}

	public void setAyatIndex(Integer pAyatIndex) {
		mAyatIndex = pAyatIndex;
	}

	public Integer getAyatIndex() {
		return mAyatIndex;
	}

	public void setText(String pText) {
		mText = pText;
	}

	public String getText() {
		return mText;
	}

	public void setSourateId(Integer pSourateId) {
		mSourateId = pSourateId;
	}

	public Integer getSourateId() {
		return mSourateId;
	}

	public void setComment(String pComment) {
		mComment = pComment;
	}

	public String getComment() {
		// A null comment reads as an empty string here, but isBookmarked still tells the two
		// apart.
		return (mComment != null) ? mComment : "";
	}

	public Boolean isBookmarked() {
		// A non-null comment, even an empty one, counts as a bookmark. Null means the cursor row
		// carried no bookmark.
		return (mComment != null) ? true : false;
	}

	public void setTranscriptionText(String pTranscriptionText) {
		mTranscriptionText = pTranscriptionText;
	}

	public String getTranscriptionText() {
		return mTranscriptionText;
	}

	public void setArabeText(String pArabeText) {
		mArabeText = pArabeText;
	}

	public String getArabeText() {
		return mArabeText;
	}

	/**
	 * Return the string representation of the current ayat<br />
	 * <br />
	 * Example of string representation returned : [2:255]
	 * 
	 * @return
	 * 		The string representation of the current ayat
	 */
	public String getAyatString() {
		return "[" + getSourateId() + ":" + getAyatIndex() + "]";
	}

	// --------------//
	// CONSTRUCTOR //
	// --------------//

	/**
	 * Create and return a new instance of the class from the DB
	 * 
	 * @param pCursor
	 *            The cursor that contains all the fields
	 * @param pContext
	 *            Standard Android Context object
	 * @return the loaded instance
	 */
	public static Ayat buildFromCursor(Cursor pCursor, Context pContext) {
		// Returns null for a null or closed cursor. Otherwise it reads the current row without
		// moving the cursor.
		Ayat a = null;

		if (pCursor != null && !pCursor.isClosed()) {
			a = new Ayat();
			a
					.setId(pCursor.getInt(pCursor
							.getColumnIndex(AyatsDbAdapter.KEY_ID)));
			a.setAyatIndex(pCursor.getInt(pCursor
					.getColumnIndex(AyatsDbAdapter.KEY_AYAT_INDEX)));
			// The text column name is not fixed. It comes from AyatsDbAdapter.getTextField for the
			// given context.
			a
					.setText(pCursor.getString(pCursor
							.getColumnIndex(AyatsDbAdapter
									.getTextField(pContext))));
			a.setSourateId(pCursor.getInt(pCursor
					.getColumnIndex(AyatsDbAdapter.KEY_SOURATE_ID)));
			a.setTranscriptionText(pCursor.getString(pCursor
					.getColumnIndex(AyatsDbAdapter.KEY_TRANSCRIPTION_TEXT)));
			a.setArabeText(pCursor.getString(pCursor
					.getColumnIndex(AyatsDbAdapter.KEY_ARABE_TEXT)));
			a.setComment(pCursor.getString(pCursor
					.getColumnIndex(BookmarksDbAdapter.KEY_COMMENT)));
		}

		return a;
	}

	/**
	 * Returns an empty list when the cursor has no rows. The cursor is moved but left open, so the
	 * caller must close it.
	 */
	public static ArrayList<Ayat> buildArrayFromCursor(Cursor pCursor,
			Context pContext) {
		ArrayList<Ayat> array = new ArrayList<Ayat>();
		if (pCursor.moveToFirst()) {
			do {
				Ayat a = buildFromCursor(pCursor, pContext);
				array.add(a);
			} while (pCursor.moveToNext());
		}

		return array;
	}
	
	/**
	 * Get all ayats for a sourate.
	 * @param pSourate
	 * 		The Sourate to find ayats
	 * @return A Cursor with all ayats
	 */
	public static Cursor getAllBySourate(Context pContext, Sourate pSourate) {
		return AyatsDbAdapter.getInstance(pContext).getAllBySourate(pSourate);
	}
	
	/**
	 * Get all ayats for a manzil.
	 * @param pManzil
	 * 		The Manzil to find ayats
	 * @return A Cursor with all ayats
	 */
	public static Cursor getAllByManzil(Context pContext, Manzil pManzil) {
		return AyatsDbAdapter.getInstance(pContext).getAllByManzil(pManzil);
	}
	
	/**
	 * Get all ayats for a juz.
	 * @param pJuz
	 * 		The Juz to find ayats
	 * @return A Cursor with all ayats
	 */
	public static Cursor getAllByJuz(Context pContext, Juz pJuz) {
		return AyatsDbAdapter.getInstance(pContext).getAllByJuz(pJuz);
	}

	/**
	 * Get all ayats for a hizb.
	 * @param pHizb
	 * 		The Hizb to find ayats
	 * @return A Cursor with all ayats
	 */
	public static Cursor getAllByHizb(Context pContext, Hizb pHizb) {
		return AyatsDbAdapter.getInstance(pContext).getAllByHizb(pHizb);
	}

	/**
	 * Return the Sourate belonging to this Ayat
	 * 
	 * @return
	 * 		The Sourate belonging to this Ayat
	 */
	public Sourate getSourate(Context pContext) {
		// Loaded once and cached. Later calls ignore pContext and any change to the sourate id.
		if (mSourate == null) {
			mSourate = Sourate.getInstanceById(pContext, getSourateId());
		}
		return mSourate;
	}

	/**
	 * Return Sections (like [1:2]) of a Sourate in which this ayat belongs to
	 * 
	 * @param pContext	Standard Android Context object
	 * @return
	 * 		Sections of the ayat
	 */
	public String[] getSections(Context pContext) {
		// One label per ayat of the sourate, cached after the first call. For example, 7 rows for
		// sourate 1 give [1:1] through [1:7].
		if (mSections == null) {
			Cursor c = getAllBySourate(pContext, Sourate.getInstanceById(pContext, mSourateId));
			int max = c.getCount();
			// Only the row count is needed, so the cursor is closed before the array is filled.
			c.close();			
			mSections = new String[max];
			for(int i=1; i<=max;i++) {
				mSections[i-1] = "[" + mSourateId + ":" + i + "]";
			}
		}
		return mSections;
	}
	
	public void setMarquePage(Context pContext) {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(pContext);
		SharedPreferences.Editor editor = prefs.edit();

		// Stored under the same keys that getMarquePageInfos reads.
		editor.putInt(Defines.PREFS_MARQUE_PAGE_SOURATE_ID, getSourateId());
		editor.putInt(Defines.PREFS_MARQUE_PAGE_AYAT_ID, getAyatIndex());

		// Don't forget to commit your edits!!!
		editor.commit();

	}

	public static int[] getMarquePageInfos(Context pContext) {
		int[] infos = new int[2];
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(pContext);
		// The result order is ayat index first, then sourate id, the reverse of the write order in
		// setMarquePage.
		infos[0] = prefs.getInt(Defines.PREFS_MARQUE_PAGE_AYAT_ID, -1);
		infos[1] = prefs.getInt(Defines.PREFS_MARQUE_PAGE_SOURATE_ID, -1);

		// Null means no bookmark page has been saved; either key missing counts as none.
		if (infos[0] == -1 || infos[1] == -1)
			infos = null;
		return infos;
	}


	///////////////
	// BOOKMARKS //
	///////////////
	
	/**
	 * Bookmark the current Ayat with a comment.
	 * @param pComment
	 * 		The comment to associate with the ayat
	 * 
	 */
	public void updateBookmark(Context pContext, String pComment) {
		BookmarksDbAdapter.getInstance(pContext).updateBookmark(this, pComment);
	}

	/**
	 * Remove the bookmark of the current Ayat.
	 */
	public void unbookmarkIt(Context pContext) {
		BookmarksDbAdapter.getInstance(pContext).removeBookmark(this);

	}
	
	/**
	 * Get all the bookmarks stored
	 * @return all the bookmarks stored
	 */
	public static Cursor getAllBookmarked(Context pContext) {
		return AyatsDbAdapter.getInstance(pContext).getAllBookmarked(null);
	}
	
	/**
	 * Get first bookmarked Ayat
	 * @param pContext	Standard Android Context object
	 * @return	First Ayat bookmarked
	 */
	public static Ayat getFirstBookmarked(Context pContext) {

		Ayat ayat = null;
		Cursor c = AyatsDbAdapter.getInstance(pContext)
				.getAllBookmarked("a._id");
		if (c != null) {
			try {
				if (c.moveToFirst()) {
					ayat = Ayat.buildFromCursor(c, pContext);
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return ayat;
	}
	
	/**
	 * Get next bookmarked Ayat
	 * @param pContext	Standard Android Context object
	 * @return	Next Ayat bookmarked, or the first one when none follows
	 */
	public Ayat getNextBookmarked(Context pContext) {

		Ayat ayat = null;
		Cursor c = AyatsDbAdapter.getInstance(pContext)
				.getNextsBookmarked(this);
		try {
			if (c != null && c.moveToFirst()) {
				ayat = Ayat.buildFromCursor(c, pContext);
			} else {
				// When no later bookmark exists, this wraps around to the first one. It still
				// returns null if there are no bookmarks at all.
				ayat = Ayat.getFirstBookmarked(pContext);
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return ayat;
	}

	
	/**
	 * Get all the bookmarks stored by Rand() order SQL clause
	 * @return all the bookmarks stored by Rand() order SQL clause
	 */
	public static Cursor getAllBookmarkedByRand(Context pContext) {
		// Each call returns a new random order of the bookmarks.
		return AyatsDbAdapter.getInstance(pContext).getAllBookmarked(
				"Random()");
	}
	
	//////////
	// TAG //
	//////////

	/**
	 * Add several tags to the current ayat.
	 * @param pTags	tags to associate the current ayat to
	 */
	public void addTags(Context pContext, String[] pTags) {
		TagsDbAdapter.getInstance(pContext).addTags(this, pTags);
	}

	public void removeAllTags(Context pContext) {
		LinksDbAdapter.getInstance(pContext).removeAllTagsForAyat(this);
	}

	/**
	 * Get all ayat for a tag
	 * 
	 * @param pTag
	 *            The Tag to find ayat
	 * @return A Cursor with all ayat
	 */
	public static Cursor getAllByTag(Context pContext, Tag pTag) {
		return AyatsDbAdapter.getInstance(pContext).getAllByTag(pTag, false);
	}

	/**
	 * Get all ayat for a tag by using a rand() order SQL clause
	 * 
	 * @param pTag
	 *            The Tag to find ayat
	 * @return A cursor with all ayats
	 */
	public static Cursor getAllByTagByRand(Context pContext, Tag pTag) {
		return AyatsDbAdapter.getInstance(pContext).getAllByTag(pTag, true);
	}
	
	/**
	 * Get first tagged Ayat
	 * @param pContext	Standard Android Context object
	 * @return	First Ayat tagged
	 */
	public static Ayat getFirstTagged(Context pContext, String pTagName) {

		Ayat ayat = null;
		Tag tag = Tag.getTagByName(pContext, pTagName);
		// An unknown tag name yields null instead of a query.
		if (tag != null) {
			Cursor c = AyatsDbAdapter.getInstance(pContext).getAllByTag(tag,
					false);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						ayat = Ayat.buildFromCursor(c, pContext);
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			}
		}
		return ayat;
	}
	
	/**
	 * Get next tagged Ayat
	 * @param pContext	Standard Android Context object
	 * @return	Next Ayat tagged, or the first one when none follows
	 */
	public Ayat getNextTagged(Context pContext, String pTagName) {

		Ayat ayat = null;
		Tag tag = Tag.getTagByName(pContext, pTagName);
		if (tag != null) {
			Cursor c = AyatsDbAdapter.getInstance(pContext).getNextsTagged(
					this, tag);
			try {
				if (c != null && c.moveToFirst()) {
					ayat = Ayat.buildFromCursor(c, pContext);
				} else {
					// Wraps around to the first tagged ayat when none follows this one.
					ayat = Ayat.getFirstTagged(pContext, pTagName);
				}
			} finally {
				if (c != null) {
					c.close();
				}
			}
		}
		return ayat;
	}

	/**
	 * Get all ayat for a tag
	 * 
	 * @param pContext
	 *            Standard Android Context object
	 * @param pTag
	 *            The Tag to find ayat
	 * 
	 * @return an array of Ayat
	 */
	public static ArrayList<Ayat> getAllByTagArray(Context pContext, Tag pTag) {
		Cursor c = AyatsDbAdapter.getInstance(pContext).getAllByTag(pTag, false);
		// Closing is done here because buildArrayFromCursor leaves the cursor open.
		ArrayList<Ayat> ayats = buildArrayFromCursor(c, pContext);
		c.close();
		return ayats;
	}

	///////////
	// OTHER //
	//////////
	
	/**
	 * Search ayats matching a text
	 * 
	 * @param pContext
	 *            Standard Android Context object
	 * @param pText
	 *            The string to search
	 * @param pIncludeAllTerms
	 *            Whether all terms of the search must be included
	 */
	public static Cursor getAyatsBySearch(Context pContext, String pText,
			Boolean pIncludeAllTerms) {
		return AyatsDbAdapter.getInstance(pContext).getAyatsBySearch(pText,
				pIncludeAllTerms);
	}


	/**
	 * Get Tags associated to the current ayat
	 * @return
	 * 		An array of string with the tags associated
	 */
	public String[] getTags(Context pContext) {
		// Tags are cached after the first load, so tags added or removed later are not reflected
		// on this instance.
		if (mTags == null) {
			Cursor c = TagsDbAdapter.getInstance(pContext).getTagsByAyat(this);
			if (c.moveToFirst()) {
				mTags = new String[c.getCount()];
				int i = 0;
				do {
					mTags[i] = c.getString(c
							.getColumnIndex(TagsDbAdapter.KEY_NAME));
					i += 1;
				} while (c.moveToNext());
			} else {
				// With no tags, an empty array is stored, never null, so the query is not
				// repeated.
				mTags = new String[0];
			}

			if (c != null) {
				c.close();
			}
		}
		return mTags;

	}

	public void shareIt(Context pContext) {
		StringBuilder str = new StringBuilder();
		str.append(pContext.getString(R.string.global_sourate));
		str.append(" ");
		str.append(getSourateId());
		str.append(" : ");
		str.append(getSourate(pContext).getLocalizedName(pContext));
		str.append(", ");
		str.append(pContext.getString(R.string.global_verset));
		str.append(" ");
		str.append(getAyatIndex());

		String subject = str.toString();

		// The builder is reused for the body once the subject has been taken from it.
		str.setLength(0);
		str.append(getText());
		str.append("\n");
		str.append(getTranscriptionText());
		str.append("\n");
		str.append(getArabeText());

		String text = str.toString();

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		// A chooser is shown each time, instead of a default share target.
		pContext.startActivity(Intent.createChooser(shareIntent, pContext
				.getString(R.string.global_share)));
	}

}
