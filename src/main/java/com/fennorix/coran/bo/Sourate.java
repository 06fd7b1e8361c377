/*
 * Models one sourate row read through SouratesDbAdapter, and builds from its id the local mp3 path
 * and the download URL for a chosen recitation. The local path is the storage root, then "mp3/",
 * then the recitation's url part, then "/s" plus the padded id. The URL uses the same relative
 * part after Defines.getMP3UrlPart(), so the download and local layouts match. Static helpers turn
 * cursors into one object or a list, and close any cursor they open themselves. getSections caches
 * localized names in a static array, and the audio methods send the sourate and recitation ids to
 * PlayerAudioService through intent extras.
 */
package com.fennorix.coran.bo;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.fennorix.coran.R;
import com.fennorix.coran.db.SouratesDbAdapter;
import com.fennorix.coran.services.PlayerAudioService;
import com.fennorix.coran.utils.Defines;
import com.fennorix.coran.utils.Funcs;

import java.io.File;
import java.util.ArrayList;

public class Sourate {
    private String mName, mArabeName, mEnglishName;
    private Integer mId, mRevelationOrder, mVerset, mNbAyats;
    private SOURATE_ORIGIN mOrigin;
    /**
     * Holds localized names in KEY_ID order. getSections fills it on its first successful call and
     * keeps it as first built from then on.
     */
    private static String[] SECTIONS = null;
    
    /**
     * Each code is the integer stored in the KEY_ORIGIN column, which buildFromCursor maps back to
     * an enum value.
     */
    public enum SOURATE_ORIGIN {
        UNKNOWN (0),
        MECCA (1),
        MEDDINA (2);
        
        private final int mCode;
        SOURATE_ORIGIN(int pCode) {
            mCode = pCode;
        }
        
        public int getCode() {
            return mCode;
        }
        
        /**
         * Any code other than 1 or 2 maps to UNKNOWN, including 0 and values such as 5.
         */
        public static SOURATE_ORIGIN getOriginTypeByCode(int pCode) {
            return (pCode == MECCA.getCode() ? MECCA : (pCode == MEDDINA.getCode() ? MEDDINA : UNKNOWN));
        }
        /**
         * Only MECCA and MEDDINA have string resources. UNKNOWN returns a fixed literal that is
         * not translated.
         */
        public String getLabel(Context pContext) {
            return (mCode == MECCA.getCode() ? pContext.getString(R.string.global_origin_meccan) : (mCode == MEDDINA.getCode() ? pContext.getString(R.string.global_origin_medinan) : "Wrong Origin type !"));
        }
    }
    
    public void setId(Integer pId) {
        mId = pId;
    }
    public Integer getId() {
        return mId;
    }
    /**
     * Pads the id to at least three digits: 7 gives "007", 42 gives "042" and 114 gives "114".
     * Unboxing a null mId throws NullPointerException.
     */
    public String getLongId() {
        return (mId >= 100 ? mId.toString() : (mId >= 10 ? "0" + mId : "00" + mId));
    }
    public void setRevelationOrder(Integer pRevelationOrder) {
        mRevelationOrder = pRevelationOrder;
    }
    public Integer getRevelationOrder() {
        return mRevelationOrder;
    }
    public void setVerset(Integer pVerset) {
        mVerset = pVerset;
    }
    public Integer getVerset() {
        return mVerset;
    }
    public void setName(String pName) {
        mName = pName;
    }
    public String getName() {
        return mName;
    }
    public void setArabeName(String pArabeName) {
        mArabeName = pArabeName;
    }
    /**
     * An empty Arabic name falls back to mName. A null mArabeName throws on equals.
     */
    public String getArabeName() {
        return (mArabeName.equals("") ? mName : mArabeName);
    }
    public void setEnglishName(String pEnglishName) {
        mEnglishName = pEnglishName;
    }
    /**
     * A French locale gets mName and any other locale gets the English name.
     */
    public String getLocalizedName(Context pContext) {
        return (Defines.isFrenchLanguage(pContext) ? getName() : getEnglishName());
    }
    public String getEnglishName() {
        return mEnglishName;
    }
    public Integer getNbAyats() {
        return mNbAyats;
    }
    public void setNbAyats(int pNb) {
        mNbAyats = pNb;
    }

    
    public void setOrigin(SOURATE_ORIGIN pOrigin) {
        mOrigin = pOrigin;
    }
    public SOURATE_ORIGIN getOrigin() {
        return mOrigin;
    }
    
    /**
     * Parent of one subdirectory per recitation. Deleting it removes every downloaded recitation.
     */
    private static String getMp3DirectoryFromAllRecitations(Context pContext) {
    	return Defines.getStorage(pContext) + "mp3/";
    }
    private static String getMp3DirectoryFromRecitation(Context pContext, RecitationInfos pRecitationInfos) {
    	return getMp3DirectoryFromAllRecitations(pContext) + getRecitationUriPart(pRecitationInfos);
    }
    /**
     * For id 2 and url part P, this gives <storage>mp3/P/s002.mp3.
     */
    public String getMp3FilePath(Context pContext, RecitationInfos pRecitationInfos) {
    	return getMp3DirectoryFromRecitation(pContext, pRecitationInfos) + "/s" + getLongId() + ".mp3";
    }
    /**
     * File.length() returns 0 for a missing file, so a file that was never downloaded reports size
     * 0.
     */
    public long getMp3Size(Context pContext, RecitationInfos pRecitationInfos) {
    	File f = new File(getMp3FilePath(pContext, pRecitationInfos));
        return f.length();
    }
    public boolean mp3FileExists(Context pContext, RecitationInfos pRecitationInfos) {
    	 File f = new File(getMp3FilePath(pContext, pRecitationInfos));
    	 return f.exists();
    }
    /**
     * The boolean returned by delete is ignored, so a failed or missing delete gives no signal.
     */
    public void deleteMp3File(Context pContext, RecitationInfos pRecitationInfos) {
    	File f = new File(getMp3FilePath(pContext, pRecitationInfos));
    	f.delete();
    }
    /**
     * Removes this recitation's whole directory through Funcs.deleteDirectory, not just this
     * sourate's file.
     */
    public static void deleteAllMp3FromRecitation(Context pContext, RecitationInfos pRecitationInfos) {
    	File f = new File(getMp3DirectoryFromRecitation(pContext, pRecitationInfos));
    	Funcs.deleteDirectory(f);
    }
    public String getMp3Url(RecitationInfos pRecitationInfos) {
        return Defines.getMP3UrlPart() + getRecitationUriPart(pRecitationInfos) + "/s" + getLongId() + ".mp3";
    }
    /**
     * Looks up the registered RecitationInfos by the passed object's id and uses that object's
     * urlPart. Only the id of the argument matters.
     */
    public static String getRecitationUriPart(RecitationInfos pRecitationInfos) {
    	return RecitationInfos.getRecitationInfosById(pRecitationInfos.id).urlPart;
    }
    public static void deleteAllMp3FromAllRecitations(Context pContext) {
    	File Mp3Dir = new File(getMp3DirectoryFromAllRecitations(pContext));
    	Funcs.deleteDirectory(Mp3Dir);
    }
    
    public static Sourate getInstanceById(Context pContext, Integer pId) {
    	return SouratesDbAdapter.getInstance(pContext).getInstanceById(pId);
    }
   
    /**
     * Reads only the row the cursor is on now, so the caller must position it first. Returns null
     * for a null or closed cursor.
     */
    public static Sourate buildFromCursor(Cursor pCursor) {
        Sourate sourate = null;
        if (pCursor != null && !pCursor.isClosed()) {
        	sourate = new Sourate();
        	sourate.setId(pCursor.getInt(pCursor.getColumnIndex(SouratesDbAdapter.KEY_ID)));
        	sourate.setRevelationOrder(pCursor.getInt(pCursor.getColumnIndex(SouratesDbAdapter.KEY_REVELATION_ORDER)));
            sourate.setVerset(pCursor.getInt(pCursor.getColumnIndex(SouratesDbAdapter.KEY_VERSET)));
            sourate.setName(pCursor.getString(pCursor.getColumnIndex(SouratesDbAdapter.KEY_NAME)));
            sourate.setArabeName(pCursor.getString(pCursor.getColumnIndex(SouratesDbAdapter.KEY_ARABE_NAME)));
            sourate.setEnglishName(pCursor.getString(pCursor.getColumnIndex(SouratesDbAdapter.KEY_ENGLISH_NAME)));
            sourate.setNbAyats(pCursor.getInt(pCursor.getColumnIndex(SouratesDbAdapter.KEY_NB_AYATS)));
            sourate.setOrigin(SOURATE_ORIGIN.getOriginTypeByCode(pCursor.getInt(pCursor.getColumnIndex(SouratesDbAdapter.KEY_ORIGIN))));
        }
        return sourate;
    }
    /**
     * Returns null, not an empty list, when the cursor has no rows. A null cursor throws because
     * it is not checked here.
     */
    public static ArrayList<Sourate> buildArrayFromCursor(Cursor pCursor) {
    	ArrayList<Sourate> sourates = null;
        if (!pCursor.isClosed() && pCursor.moveToFirst()) {
            sourates = new ArrayList<Sourate>();
            do {
            	Sourate s = buildFromCursor(pCursor);
                sourates.add(s);

            } while (pCursor.moveToNext());
        }
        
        return sourates;
    }
    
    public static Cursor getAll(Context pContext, String pOrder) {
    	return SouratesDbAdapter.getInstance(pContext).getAll(pOrder);
    }
    /**
     * The finally block closes the cursor even when building the list throws.
     */
    public static ArrayList<Sourate> getArrayAll(Context pContext, String pOrder) {
    	Cursor c = null;
    	try {
    		c = getAll(pContext, pOrder);
    		return buildArrayFromCursor(c);
    	} finally {
    		if (c != null) {
    			c.close();
    		}
    	}
    }
    
    /**
     * Same cursor handling as getArrayAll, but the rows come from the adapter's suggestion query
     * for pText.
     */
    public static ArrayList<Sourate> getAllForCompletion(Context pContext, String pText, String pOrder) {
    	Cursor c = null;
    	try {
    		c = SouratesDbAdapter.getInstance(pContext).getAllForSuggestion(pText, pOrder);
    		return buildArrayFromCursor(c);
    	} finally {
    		if (c != null) {
    			c.close();
    		}
    	}
    }
    
    /**
     * Ordering by KEY_ID makes index i the i-th sourate by id. If the table is empty, SECTIONS
     * stays null and the next call queries again.
     */
    public static String[] getSections(Context pContext) {
    	if (SECTIONS == null) {
	    	Cursor c = getAll(pContext, SouratesDbAdapter.KEY_ID);
	    	ArrayList<Sourate> sourates = buildArrayFromCursor(c);
	    	c.close();
	    	if (sourates != null) {
		    	int max = sourates.size();
		        SECTIONS = new String[max];
		        int i = 0;
		        for (Sourate s : sourates) {
		        	SECTIONS[i] = s.getLocalizedName(pContext);
		        	i++;
		        }
	    	}
    	}
    	return SECTIONS;
    }

    /**
     * Passes the start position to the service unchanged. The service reads all three values from
     * the intent extras.
     */
    public void startAudioPlayerService(Context pContext, RecitationInfos pRecitationInfos, int pStartAtPosition) {
    	Intent intentStart = new Intent(pContext , PlayerAudioService.class);
        // tell the service which sourate and recitation to play, and where to start
        intentStart.putExtra(PlayerAudioService.PARAMS_ID_SOURATE, getId());
        intentStart.putExtra(PlayerAudioService.PARAMS_ID_RECITATION_INFOS, pRecitationInfos.id);
        intentStart.putExtra(PlayerAudioService.PARAMS_START_AT_POSITION, pStartAtPosition);
        pContext.startService(intentStart);
    }
    /**
     * An intent that names only the service class is enough to stop it, so no extras are needed.
     */
    public static void stopAudioPlayerService(Context pContext) {
    	Intent intentStop = new Intent(pContext , PlayerAudioService.class);
    	pContext.stopService(intentStop);
    }
    
}
