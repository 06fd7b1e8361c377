/*
 * Holds app-wide constants and a few shared static values: database file names, preference keys,
 * the MP3 mirror list, highlight colours, default text sizes and the Arabic typefaces. The storage
 * root and the fonts are computed on demand and then kept in static fields. So getStorage must run
 * before getStoragePath, and initFonts before the font fields are read. isFrenchLanguage works out
 * the interface language from the language preference and the device locale.
 */
package com.fennorix.coran.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.fennorix.coran.R;
import com.fennorix.coran.preferences.AdvancedPreferences;

import java.util.Locale;
import java.util.Random;

public class Defines {
	public static final Boolean DEBUG = false;
	public static final String FLURRY_SERIAL = "YOUR_FLURRY_API_KEY";
	
	public static final String DATABASE_NAME = "texts.db";
	public static final String DATABASE_P1 = "masd.mdx";
	public static final String DATABASE_P2 = "masd2.mdx";
	public static final String DATABASE_P3 = "masd3.mdx";
	public static final String DATABASE_P4 = "masd4.mdx";
	public static final String DATABASE_P5 = "masd5.mdx";
	public static final String DATABASE_P6 = "masd.idx";
	
	public static final Integer DATABASE_VERSION = 11;
	
	public static final String KEY_HAVE_READ_ABOUT = "have_read_about_2011030801";
	
	public static final String PREFS_MARQUE_PAGE_SOURATE_ID = "sourate_id";
	public static final String PREFS_MARQUE_PAGE_AYAT_ID = "ayat_id";
	
	public static final int NB_SOURATES = 114;
	
	public static final String[] MP3_URL_PARTS = {
		"https://files1.example/quran/",
		"http://files2.example/webshare/Public/Quran/",
		"http://files3.example/webshare/Public/Coran/"
	};
	//Index of the last mirror returned by getMP3UrlPart()
	public static int URLS_IDX = -1;
	public static String getMP3UrlPart() {
		//Pick a random mirror
		Random rand = new Random();
		// Each call draws a new random mirror index and stores it in URLS_IDX, so callers can tell
		// which of the three mirrors the returned prefix came from. It stays -1 until the first
		// call.
		URLS_IDX = rand.nextInt(MP3_URL_PARTS.length);
		
		return MP3_URL_PARTS[URLS_IDX];
	}
	
	public static final int[] HIGHLIGHTS_COLORS = {Color.YELLOW, Color.MAGENTA, Color.CYAN, Color.RED, Color.GREEN, 0xFFF0F0F0, Color.BLUE};
	public static final Integer DEFAULT_TEXT_SIZE = 14; 
	public static final Integer DEFAULT_ARABE_TEXT_SIZE = 22;
	
	/**
	 * Null until getStorage first runs; after that the value is kept for the life of the process,
	 * even if the SD card state changes.
	 */
	private static String STORAGE = null;
	public static String getStorage(Context pContext) {
		if (STORAGE == null) {
			// With external storage mounted, the root is a Coran folder on it; otherwise it is the
			// app's private files directory. Both end in a slash, so getStoragePath can append a
			// relative path directly.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				//SDcard is mounted
				STORAGE = Environment.getExternalStorageDirectory().toString() + "/Coran/";
			} else {
				//Device memory
				STORAGE = pContext.getFilesDir().toString() + "/";
			}
		}
		
		return STORAGE;
	}
	
	public static String getStoragePath(String pPath) {
		// Relies on getStorage having already set STORAGE; before that, the prefix is null.
		return STORAGE + pPath;
	}
	
	public static Typeface FONT_ARABE_NORMAL;
	public static Typeface FONT_ARABE_ITALIC;
	public static Typeface FONT_ARABE_BOLD;
	public static Typeface FONT_ARABE_BOLD_ITALIC;
	/**
	 * Loads four DejaVu Sans variants from the assets; the FONT_ARABE fields stay null until this
	 * is called.
	 */
	public static void initFonts(Context pContext) {
		FONT_ARABE_NORMAL = Typeface.createFromAsset(pContext.getAssets(), "DejaVuSans.ttf");
		FONT_ARABE_ITALIC = Typeface.createFromAsset(pContext.getAssets(), "DejaVuSans-Oblique.ttf");
		FONT_ARABE_BOLD = Typeface.createFromAsset(pContext.getAssets(), "DejaVuSans-Bold.ttf");
		FONT_ARABE_BOLD_ITALIC = Typeface.createFromAsset(pContext.getAssets(), "DejaVuSans-BoldOblique.ttf");
	}
	
	
	public static boolean isFrenchLanguage(Context pContext) {
		boolean isFrance = false;
		
		String[] languageValues = pContext.getResources().getStringArray(R.array.language_list);
		
		// The first entry of language_list is the fallback when nothing is saved, and it means
		// following the device language.
		String language = PreferenceManager.getDefaultSharedPreferences(pContext).getString(AdvancedPreferences.KEY_LANGUAGE, languageValues[0]);
		// The device language name is rendered in French, so a French device yields "français";
		// "french" is also accepted.
		String currentLang = Locale.getDefault().getDisplayLanguage(Locale.FRANCE);
		
		if (language.equalsIgnoreCase(languageValues[0])) { //Device language decides
			if (currentLang.equalsIgnoreCase("français") || currentLang.equalsIgnoreCase("french")) {
				isFrance = true;
			}
		} else if (language.equalsIgnoreCase(languageValues[1])) { //English in english tongue
		} else {
			// Any stored value other than the first two entries counts as French; the second entry
			// gives false.
			isFrance = true;
		}
		
		return isFrance;
	}
	
	
}
