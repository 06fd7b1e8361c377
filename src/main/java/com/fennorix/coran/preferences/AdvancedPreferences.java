/*
 * Shows the settings screen from the preferences XML and keeps each list's summary equal to its
 * stored value. onCreate looks up each preference by key, fills the recitation list and attaches
 * the click actions. onResume sets every summary and registers for changes, and onPause
 * unregisters, so summaries update live only while the screen is in front.
 * onSharedPreferenceChanged refreshes only the summary for the key that changed.
 */
package com.fennorix.coran.preferences;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;

import com.fennorix.coran.R;
import com.fennorix.coran.bo.RecitationInfos;
import com.fennorix.coran.utils.Defines;
import com.fennorix.coran.utils.Funcs;

public class AdvancedPreferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
   /**
    * These keys must match the keys in the preferences XML, because findPreference looks
    * preferences up by them.
    */
   public static final String KEY_LANGUAGE = "language";
   public static final String KEY_OPEN_ON = "openOn";
   public static final String KEY_TEXTS_DISPLAYING = "textsDisplaying";

   public static final String KEY_TEXTS_SIZE_FR = "textSizeFr";
   public static final String KEY_TEXTS_STYLE_FR = "textStyleFr";
   public static final String KEY_TEXTS_SIZE_TR = "textSizeTr";
   public static final String KEY_TEXTS_STYLE_TR = "textStyleTr";
   public static final String KEY_TEXTS_SIZE_ARABE = "textSizeArabe";
   public static final String KEY_TEXTS_STYLE_ARABE = "textStyleArabe";

   public static final String KEY_SOURATES_SORTING = "souratesSorting";
   public static final String KEY_RECITATION_BY = "recitationBy";
   public static final String KEY_RATE = "rate";
   public static final String KEY_SHARE = "share";
   public static final String KEY_DONATE = "donate";


   private ListPreference mLanguage;
   private ListPreference mOpenOn;
   private ListPreference mTextsDisplaying;
   private ListPreference mTextSizeFR;
   private ListPreference mTextStyleFR;
   private ListPreference mTextSizeTR;
   private ListPreference mTextStyleTR;
   private ListPreference mTextSizeArabe;
   private ListPreference mTextStyleArabe;
   private ListPreference mSouratesSorting;
   private ListPreference mRecitationBy;
   private Preference mRate;
   private Preference mShare;
   private Preference mDonate;

   /**
    * Loaded from resources in onCreate; their first or second entry is shown as the summary when a
    * key has no stored value yet.
    */
   private String[] mLanguageValues;
   private String[] mOpenOnValues;
   private String[] mTextDisplayingValues;
   private String[] mTextStylesValues;
   private String[] mSouratesSortingValues;

   @Override
   protected void onCreate(final Bundle pSavedInstanceState) {
      super.onCreate(pSavedInstanceState);
      // Must run before getPreferenceScreen and findPreference, which read the screen it builds.
      addPreferencesFromResource(R.xml.preferences);

      mLanguageValues = getResources().getStringArray(R.array.language_list);
      mOpenOnValues = getResources().getStringArray(R.array.open_on_items);
      mTextDisplayingValues = getResources().getStringArray(R.array.texts_lists);
      mTextStylesValues = getResources().getStringArray(R.array.texts_styles);
      mSouratesSortingValues = getResources().getStringArray(R.array.sourates_sorting_values);

      PreferenceScreen prefsScreen = getPreferenceScreen();

      // The casts require these keys to be list preferences in the XML; a missing key yields null
      // and a crash at the first setSummary.
      mLanguage = (ListPreference) prefsScreen.findPreference(KEY_LANGUAGE);
      mOpenOn = (ListPreference) prefsScreen.findPreference(KEY_OPEN_ON);
      mTextsDisplaying = (ListPreference) prefsScreen.findPreference(KEY_TEXTS_DISPLAYING);
      mTextSizeFR = (ListPreference) prefsScreen.findPreference(KEY_TEXTS_SIZE_FR);
      mTextStyleFR = (ListPreference) prefsScreen.findPreference(KEY_TEXTS_STYLE_FR);
      mTextSizeTR = (ListPreference) prefsScreen.findPreference(KEY_TEXTS_SIZE_TR);
      mTextStyleTR = (ListPreference) prefsScreen.findPreference(KEY_TEXTS_STYLE_TR);
      mTextSizeArabe = (ListPreference) prefsScreen.findPreference(KEY_TEXTS_SIZE_ARABE);
      mTextStyleArabe = (ListPreference) prefsScreen.findPreference(KEY_TEXTS_STYLE_ARABE);
      mSouratesSorting = (ListPreference) prefsScreen.findPreference(KEY_SOURATES_SORTING);
      mRecitationBy = (ListPreference) prefsScreen.findPreference(KEY_RECITATION_BY);
      mRate = prefsScreen.findPreference(KEY_RATE);
      mShare = prefsScreen.findPreference(KEY_SHARE);
      mDonate = prefsScreen.findPreference(KEY_DONATE);

      // Runs after the lookups above, because both methods use the fields they fill.
      initRecitationList();
      initRateAndShare();
   }

   @Override
   protected void onResume() {
      super.onResume();
      final SharedPreferences prefs = getPreferenceScreen().getSharedPreferences();
      // When nothing is stored yet, the summary falls back to the first entry of the matching
      // resource array.
      mLanguage.setSummary(prefs.getString(KEY_LANGUAGE, mLanguageValues[0]));
      mOpenOn.setSummary(prefs.getString(KEY_OPEN_ON, mOpenOnValues[0]));
      mTextsDisplaying.setSummary(prefs.getString(KEY_TEXTS_DISPLAYING, mTextDisplayingValues[0]));
      mTextSizeFR.setSummary(prefs.getString(KEY_TEXTS_SIZE_FR, Defines.DEFAULT_TEXT_SIZE.toString()));
      mTextStyleFR.setSummary(prefs.getString(KEY_TEXTS_STYLE_FR, mTextStylesValues[0]));
      mTextSizeTR.setSummary(prefs.getString(KEY_TEXTS_SIZE_TR, Defines.DEFAULT_TEXT_SIZE.toString()));
      // The translation style defaults to the second entry, unlike the French and Arabic styles,
      // so texts_styles needs at least two entries.
      mTextStyleTR.setSummary(prefs.getString(KEY_TEXTS_STYLE_TR, mTextStylesValues[1]));
      mTextSizeArabe.setSummary(prefs.getString(KEY_TEXTS_SIZE_ARABE, Defines.DEFAULT_ARABE_TEXT_SIZE.toString()));
      mTextStyleArabe.setSummary(prefs.getString(KEY_TEXTS_STYLE_ARABE, mTextStylesValues[0]));
      mSouratesSorting.setSummary(prefs.getString(KEY_SOURATES_SORTING, mSouratesSortingValues[0]));

      // The stored value is a string id such as "1"; it is parsed to an int, and the summary shows
      // the matching author's name rather than the id. A non-numeric value makes Integer.valueOf
      // throw.
      final String strValue = prefs.getString(KEY_RECITATION_BY, "1");
      final RecitationInfos rec = RecitationInfos.getRecitationInfosById(Integer.valueOf(strValue));
      mRecitationBy.setSummary(rec.author);

      // Paired with the unregister in onPause; registering here lets every resume start from
      // freshly computed summaries.
      getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
   }

   @Override
   protected void onPause() {
      super.onPause();
      // While paused, changes no longer reach the summaries; the next onResume recomputes them
      // all.
      getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
   }

   @Override
   public void onSharedPreferenceChanged(final SharedPreferences pSharedPreferences,
                                         final String pKey) {
      // Keys not listed here fall through every branch and change nothing.
      if (pKey.equals(KEY_LANGUAGE)) {
         mLanguage.setSummary(pSharedPreferences.getString(KEY_LANGUAGE, mLanguageValues[0]));
      } else if (pKey.equals(KEY_OPEN_ON)) {
         mOpenOn.setSummary(pSharedPreferences.getString(KEY_OPEN_ON, mOpenOnValues[0]));
      } else if (pKey.equals(KEY_TEXTS_DISPLAYING)) {
         mTextsDisplaying.setSummary(pSharedPreferences.getString(KEY_TEXTS_DISPLAYING, mTextDisplayingValues[0]));
      } else if (pKey.equals(KEY_TEXTS_SIZE_FR)) {
         mTextSizeFR.setSummary(pSharedPreferences.getString(KEY_TEXTS_SIZE_FR, Defines.DEFAULT_TEXT_SIZE.toString()));
      } else if (pKey.equals(KEY_TEXTS_STYLE_FR)) {
         mTextStyleFR.setSummary(pSharedPreferences.getString(KEY_TEXTS_STYLE_FR, mTextStylesValues[0]));
      } else if (pKey.equals(KEY_TEXTS_SIZE_TR)) {
         mTextSizeTR.setSummary(pSharedPreferences.getString(KEY_TEXTS_SIZE_TR, Defines.DEFAULT_TEXT_SIZE.toString()));
      } else if (pKey.equals(KEY_TEXTS_STYLE_TR)) {
         mTextStyleTR.setSummary(pSharedPreferences.getString(KEY_TEXTS_STYLE_TR, mTextStylesValues[1]));
      } else if (pKey.equals(KEY_TEXTS_SIZE_ARABE)) {
         mTextSizeArabe.setSummary(pSharedPreferences.getString(KEY_TEXTS_SIZE_ARABE, Defines.DEFAULT_ARABE_TEXT_SIZE.toString()));
      } else if (pKey.equals(KEY_TEXTS_STYLE_ARABE)) {
         mTextStyleArabe.setSummary(pSharedPreferences.getString(KEY_TEXTS_STYLE_ARABE, mTextStylesValues[0]));
      } else if (pKey.equals(KEY_SOURATES_SORTING)) {
         mSouratesSorting.setSummary(pSharedPreferences.getString(KEY_SOURATES_SORTING, mSouratesSortingValues[0]));
      } else if (pKey.equals(KEY_RECITATION_BY)) {
         // Uses the same id-to-author lookup as onResume.
         final String strValue = pSharedPreferences.getString(KEY_RECITATION_BY, "1");
         final RecitationInfos rec = RecitationInfos.getRecitationInfosById(Integer.valueOf(strValue));
         mRecitationBy.setSummary(rec.author);
      }
   }

   private void initRecitationList() {
      // Entries are the author names shown to the user; entry values are the ids that get stored
      // and later parsed back to look up the author.
      mRecitationBy.setEntries(RecitationInfos.getArrayAuthors());
      mRecitationBy.setEntryValues(RecitationInfos.getArrayAuthorsValues());
   }

   private void initRateAndShare() {
      // Each listener returns true to mark the click as handled.
      mDonate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

         @Override
         public boolean onPreferenceClick(final Preference pPreference) {
            Funcs.launchDonation(AdvancedPreferences.this);
            return true;
         }
      });

      mRate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

         @Override
         public boolean onPreferenceClick(final Preference pPreference) {
            // Passes this screen's label "Options" to openMarket.
            Funcs.openMarket(AdvancedPreferences.this, "Options");
            return true;
         }
      });

      mShare.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

         @Override
         public boolean onPreferenceClick(final Preference pPreference) {
            // Logs an event named APPLICATION_SHARE through Funcs before building the share
            // intent.
            Funcs.flurryEvent("APPLICATION_SHARE", null);
            final Intent i = new Intent(Intent.ACTION_SEND);

            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_TEXT, getString(R.string.screen_prefs_share_value_message));
            i.putExtra(Intent.EXTRA_TITLE, getString(R.string.screen_prefs_share_value_title));
            // The chooser asks the user to pick the receiving app, with the title taken from
            // resources.
            startActivity(Intent.createChooser(i, getString(R.string.screen_prefs_share_chooser_title)));

            return true;
         }
      });
   }
}
