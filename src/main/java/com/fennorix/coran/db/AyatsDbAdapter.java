/*
 * Builds the ayat queries, each returning a cursor with the layout from getAllFields: ayat
 * columns, the text column for the device language, then the bookmark comment. Ayates is joined to
 * Bookmarks, and for tags also to LinksAyatTags and Tags. Rows are then picked by surah, by a
 * range between two ayats, by bookmark, by tag name or by search words. Range queries first
 * resolve both endpoints through getAyatByInfos. The returned cursors are left open for the caller
 * to close.
 */
package com.fennorix.coran.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteQueryBuilder;

import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.bo.Hizb;
import com.fennorix.coran.bo.Juz;
import com.fennorix.coran.bo.Manzil;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.bo.Tag;
import com.fennorix.coran.utils.Defines;

public class AyatsDbAdapter extends BaseDbAdapter {

	/**
	 * Alias for Ayates in the join queries. Columns are qualified with it so they do not clash
	 * with the joined Bookmarks _id.
	 */
	public static final String TABLE_DIMI = "a";

	public static final String TABLE = "Ayates";

	public static final String KEY_ID = "_id";

	public static final String KEY_AYAT_INDEX = "AyatIndex";

	public static final String KEY_SOURATE_ID = "SourateId";

	public static final String KEY_TEXT = "AyatText";
	
	public static final String KEY_TRANSCRIPTION_TEXT = "TranscriptionText";

	public static final String KEY_ARABE_TEXT = "ArabeText";
	
	public static final String KEY_ENGLISH_TEXT = "EnglishText";
	
	/**
	 * Holds no translation column; getAllFields adds the one for the device language.
	 */
	private static String[] ALL_FIELDS = { KEY_ID, KEY_AYAT_INDEX, KEY_SOURATE_ID, KEY_TRANSCRIPTION_TEXT, KEY_ARABE_TEXT };

	public static String getTextField(Context pContext) {
		// French devices read AyatText, all others EnglishText.
		return Defines.isFrenchLanguage(pContext) ? KEY_TEXT : KEY_ENGLISH_TEXT;
	}

	protected static AyatsDbAdapter INSTANCE = null;

	public static AyatsDbAdapter getInstance(Context pContext) {
		if (INSTANCE == null) {
			INSTANCE = new AyatsDbAdapter(pContext);
			INSTANCE.open();
		}
		return INSTANCE;
	}

	/**
	 * Fixes the column order of every cursor here: the five aliased ALL_FIELDS, then the text
	 * column, then the bookmark columns. With the current lists that is seven columns, ending with
	 * a.AyatText or a.EnglishText and then b.Comment.
	 */
	private String[] getAllFields() {
		String rBookmarkFields[] = BookmarksDbAdapter.getAllFields();
		String rFields[] = new String[ALL_FIELDS.length + 1 + rBookmarkFields.length];
		int i = 0;
		for (i = 0 ; i < ALL_FIELDS.length ; i++) {
			rFields[i] = TABLE_DIMI + "." + ALL_FIELDS[i];
		}
		// The loop leaves i at ALL_FIELDS.length, so the text column lands at index 5 and i moves
		// on to the first bookmark slot.
		rFields[i++] = TABLE_DIMI + "." + getTextField(this.mContext);
		int u=0;
		while (i < rFields.length) {
			rFields[i++] = rBookmarkFields[u++];
		}
		return rFields;
	}

	protected AyatsDbAdapter(Context pContext) {
		super(pContext);
	}
	
	private static String buildTablesString() {
		// LEFT JOIN keeps ayats that have no bookmark; their bookmark columns come back null.
		return TABLE + " as " + TABLE_DIMI + " LEFT JOIN " + BookmarksDbAdapter.TABLE + " as " + BookmarksDbAdapter.TABLE_DIMI + " ON " + TABLE_DIMI
		+ "." + KEY_ID + "= " + BookmarksDbAdapter.TABLE_DIMI + "."
		+ BookmarksDbAdapter.KEY_AYAT_ID;
	}

	public Cursor getAllBySourate(Sourate pSourate) {
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();

		querybuilder.setTables(buildTablesString());
		// Rows of the surah come back in ayat-index order.
		return querybuilder.query(mDb, getAllFields(), KEY_SOURATE_ID + "=?",
				new String[] { pSourate.getId().toString() }, null, null,
		TABLE_DIMI + "." + KEY_AYAT_INDEX);
	}

	public Cursor getAllByManzil(Manzil pManzil) {
		return getAllByParts(pManzil.getSourateIdxStart(), pManzil.getAyatIdxStart(),
				pManzil.getSourateIdxEnd(), pManzil.getAyatIdxEnd());
	}
	
	public Cursor getAllByJuz(Juz pJuz) {
		return getAllByParts(pJuz.getSourateIdxStart(), pJuz.getAyatIdxStart(),
				pJuz.getSourateIdxEnd(), pJuz.getAyatIdxEnd());
	}
	
	public Cursor getAllByHizb(Hizb pHizb) {
		return getAllByParts(pHizb.getSourateIdxStart(), pHizb.getAyatIdxStart(),
				pHizb.getSourateIdxEnd(), pHizb.getAyatIdxEnd());
	}

	/**
	 * Turns the start and end (surah, ayat index) pairs into row ids, then returns every ayat
	 * whose _id lies between them, both ends included. Returns null rather than an empty cursor
	 * when either endpoint is not found, so callers must check.
	 */
	public Cursor getAllByParts(Integer pSourateIdxStart, Integer AyatIdxStart,
			Integer pSourateIdxEnd, Integer AyatIdxEnd) {
		Cursor c = null;
		Ayat ayatStart = getAyatByInfos(pSourateIdxStart, AyatIdxStart);
		Ayat ayatEnd = getAyatByInfos(pSourateIdxEnd, AyatIdxEnd);
		if ((ayatStart != null) && (ayatEnd != null)) {
			SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();

			querybuilder.setTables(buildTablesString());
			c = querybuilder.query(mDb, getAllFields(),
					TABLE_DIMI + "." + KEY_ID + ">= ? AND " + TABLE_DIMI + "."
							+ KEY_ID + "<= ? ",
					new String[] { ayatStart.getId().toString(),
							ayatEnd.getId().toString() }, null, null,
					TABLE_DIMI + "." + KEY_ID);
		}
		return c;
	}

	/**
	 * Finds one ayat by surah id and ayat index and builds it from the first row, or returns null
	 * when none matches. The cursor is closed here, so only the Ayat leaves the method.
	 */
	private Ayat getAyatByInfos(Integer pSourateIdx, Integer pAyatIdx) {
		Ayat rAyat = null;

		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();

		querybuilder.setTables(buildTablesString());
		Cursor c = querybuilder.query(mDb, getAllFields(),
				TABLE_DIMI + "." + KEY_SOURATE_ID + "= ? AND " + TABLE_DIMI
						+ "." + KEY_AYAT_INDEX + "= ? ",
				new String[] { pSourateIdx.toString(), pAyatIdx.toString() },
				null, null, TABLE_DIMI + "." + KEY_ID);
		if ((c != null) && (c.moveToFirst())) {
			rAyat = Ayat.buildFromCursor(c, mContext);
		}
		if (c != null) {
			c.close();
		}
		return rAyat;
	}

	public Cursor getAllBookmarked(String pOrder) {
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
		
		// pOrder is used as the ORDER BY text; null falls back to ayat id order.
		String s = pOrder == null ? TABLE_DIMI + "." + KEY_ID : pOrder;

		// INNER JOIN, unlike buildTablesString, drops every ayat without a bookmark.
		querybuilder.setTables(TABLE + " as " + TABLE_DIMI + " INNER JOIN "
				+ BookmarksDbAdapter.TABLE + " as " + BookmarksDbAdapter.TABLE_DIMI + " ON "
				+ TABLE_DIMI + "." + KEY_ID + "= " + BookmarksDbAdapter.TABLE_DIMI + "."
				+ BookmarksDbAdapter.KEY_AYAT_ID);
		return querybuilder.query(mDb, getAllFields(), null, null, null, null,
				s);
	}

	public Cursor getNextsBookmarked(Ayat pAyat) {
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
	
		querybuilder.setTables(TABLE + " as " + TABLE_DIMI + " INNER JOIN "
				+ BookmarksDbAdapter.TABLE + " as " + BookmarksDbAdapter.TABLE_DIMI + " ON "
				+ TABLE_DIMI + "." + KEY_ID + "= " + BookmarksDbAdapter.TABLE_DIMI + "."
				+ BookmarksDbAdapter.KEY_AYAT_ID);
		// The id must be strictly greater, so pAyat itself is excluded even when it is bookmarked.
		return querybuilder.query(mDb, getAllFields(), TABLE_DIMI + "." + KEY_ID + " > ?", new String[] { pAyat
				.getId().toString() }, null, null,
				TABLE_DIMI + "." + KEY_ID);
	}
	
	/**
	 * Returns the ayats linked to the tag of that name, with their bookmark comment if any.
	 * pIsRand shuffles them with SQLite's Random(); otherwise they come in id order.
	 */
	public Cursor getAllByTag(Tag pTag, boolean pIsRand) {
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
	
		querybuilder.setTables(TABLE + " as " + TABLE_DIMI + " LEFT JOIN "	+ BookmarksDbAdapter.TABLE + " as " + BookmarksDbAdapter.TABLE_DIMI 
				+ " ON "+ TABLE_DIMI + "." + KEY_ID + "= " + BookmarksDbAdapter.TABLE_DIMI + "." + BookmarksDbAdapter.KEY_AYAT_ID
				+ " INNER JOIN "+ LinksDbAdapter.TABLE + " as l"
				+ " ON " + TABLE_DIMI + "." + KEY_ID + "= l." + LinksDbAdapter.KEY_AYAT_ID
				+ " INNER JOIN Tags as t"
				+ " ON l." + LinksDbAdapter.KEY_TAG_ID + "= t._id");
		return querybuilder.query(mDb, getAllFields(), "t.Name=?", new String[] { pTag.getName() }, null, null,
				pIsRand ? "Random()" : TABLE_DIMI + "." + KEY_ID);
	}
	
	public Cursor getNextsTagged(Ayat pAyat, Tag pTag) {
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
	
		querybuilder.setTables(TABLE + " as " + TABLE_DIMI + " LEFT JOIN "	+ BookmarksDbAdapter.TABLE + " as " + BookmarksDbAdapter.TABLE_DIMI 
				+ " ON "+ TABLE_DIMI + "." + KEY_ID + "= " + BookmarksDbAdapter.TABLE_DIMI + "." + BookmarksDbAdapter.KEY_AYAT_ID
				+ " INNER JOIN "+ LinksDbAdapter.TABLE + " as l"
				+ " ON " + TABLE_DIMI + "." + KEY_ID + "= l." + LinksDbAdapter.KEY_AYAT_ID
				+ " INNER JOIN Tags as t"
				+ " ON l." + LinksDbAdapter.KEY_TAG_ID + "= t._id");
		// Uses the same joins as getAllByTag, limited to ids after pAyat's and always in id order.
		return querybuilder.query(mDb, getAllFields(), "t.Name=? AND " + TABLE_DIMI + "." + KEY_ID + " > ?", new String[] { pTag.getName(), pAyat.getId().toString() }, null, null,
				TABLE_DIMI + "." + KEY_ID);
	}

	/**
	 * The terms are the words of the text: runs of spaces, and spaces at either end, give no
	 * empty term. Each term adds a LIKE on the language text column, joined by AND or OR.
	 * For example, "a b" with all terms gives "AyatText LIKE ? AND AyatText LIKE ?" with "%a%" and
	 * "%b%". Results are capped at 300 rows, ordered by surah then ayat index.
	 */
	public Cursor getAyatsBySearch(String pText, Boolean pIncludeAllTerms) {
		String KeyWord;
		// pIncludeAllTerms is unboxed here, so a null value throws NullPointerException.
		if (pIncludeAllTerms) {
			KeyWord = " AND ";
		} else {
			KeyWord = " OR ";
		}
		// A blank text still yields one empty term. That gives LIKE '%%', which matches every ayat
		// whose text is not null.
		String terms [] = pText.trim().split("\\s+");
		String condition = "";
		String[] conditionParams = new String[terms.length];
		for (int i = 0; i < terms.length; i++) {
			// The joiner goes only between terms, never before the first.
			if (!condition.equals("")) {
				condition = condition + KeyWord;
			}
			condition = condition +  getTextField(mContext) + " LIKE ?";
			conditionParams[i] = "%"+ terms[i]+"%";
		}
		SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();

		querybuilder.setTables(buildTablesString());
		
		return querybuilder.query(mDb, getAllFields(),
				condition,
				conditionParams, null, null, TABLE_DIMI + "." + KEY_SOURATE_ID + ", " + TABLE_DIMI + "." + KEY_AYAT_INDEX, "300");
	}
}
