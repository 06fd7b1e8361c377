/*
 * Configuration screen for the home-screen widget, plus static readers of its three settings for
 * the widget code. The activity receives a widget id and shows list and text preferences bound to
 * KEY_VERSION, KEY_SOURCE and KEY_TAG. It keeps their summaries current by listening to preference
 * changes between onResume and onPause. The save button triggers a widget refresh broadcast and
 * hands the id back to the host. The static helpers compare stored values with entries of the
 * resource arrays, so the order of those arrays defines what each value means.
 */
package com.fennorix.coran.preferences;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.Button;

import com.fennorix.coran.R;
import com.fennorix.coran.providers.WidgetProvider;
import com.fennorix.coran.utils.Funcs;

public class WidgetPreferences extends PreferenceActivity implements
        OnSharedPreferenceChangeListener {
    private static final String TAG = "WidgetPreferences";
    /**
     * findPreference looks these keys up, so they must match the keys declared in the
     * widget_preferences resource; the widget reads the same keys through the static helpers
     * below.
     */
    public static final String KEY_VERSION = "widgetTextsVersion";
    public static final String KEY_SOURCE = "widgetSourceDisplay";
    public static final String KEY_TAG = "widgetTag";
    /**
     * Stays at 0 when the intent has no extras; 0 is AppWidgetManager.INVALID_APPWIDGET_ID, so
     * that case ends the activity.
     */
    private int mAppWidgetId;
    private Button mSetPreferences;
    private ListPreference mVersionList;
    private ListPreference mSourceList;
    private EditTextPreference mTagEditText;
    /**
     * Option values loaded from resources; index 0 serves as the default everywhere, so each array
     * needs at least one entry, and the versions array needs three for the static helpers.
     */
    private String[] mSourcesValues;
    private String[] mVersionsValues;
    
    @Override
    protected void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);
        // Set before anything else so that leaving the screen without pressing save reports a
        // cancelled configuration to the widget host.
        setResult(RESULT_CANCELED);
        Bundle extras = getIntent().getExtras();
        if (extras!= null)
        {
            mAppWidgetId = getIntent().getIntExtra(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
        }        
        
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID){
            Funcs.d(TAG,"Widget Configuration Activity: no appwidget id provided");
            finish();
        }
        
        // initLayout must run before onResume, which reads the preference fields and arrays it
        // fills.
        initLayout();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences prefs =  getPreferenceScreen().getSharedPreferences();
        // Summaries show the stored raw value, or the first array entry when the key was never
        // written.
        mVersionList.setSummary(prefs.getString(KEY_VERSION, mVersionsValues[0]));
        mSourceList.setSummary(prefs.getString(KEY_SOURCE, mSourcesValues[0]));
        mTagEditText.setSummary("Tag : " + prefs.getString(KEY_TAG, ""));
        // Sets the tag field's visibility for the current source before the change listener is
        // registered.
        handleTagEditText(prefs);
        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }
    
    /**
     * Shows the tag field only when the source is not the first entry of widget_source_texts,
     * ignoring case. For example, with the source never set the field is removed, and picking any
     * other entry adds it back.
     */
    private void handleTagEditText(SharedPreferences pPrefs)
    {
        if (pPrefs.getString(KEY_SOURCE, mSourcesValues[0]).equalsIgnoreCase(mSourcesValues[0]))
        {
            getPreferenceScreen().removePreference(mTagEditText);
        }
        else{
            getPreferenceScreen().addPreference(mTagEditText);
        }
        

    }

    private void initLayout() {
        addPreferencesFromResource(R.xml.widget_preferences);
        setContentView(R.layout.widget_preferences);
        mSetPreferences = (Button) findViewById(R.id.widget_prefs_save);
        // Save handler: refreshes the widget first, then returns RESULT_OK with the same widget id
        // and closes, which the host treats as a confirmed configuration.
        mSetPreferences.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View pV) {
                WidgetProvider.sendBroadcastUpdateWidget(WidgetPreferences.this);
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        mAppWidgetId);
                setResult(RESULT_OK, resultValue);
                finish();

            }
        });
        // Both arrays are indexed from 0 by the summary and visibility logic.
        mSourcesValues = getResources().getStringArray(R.array.widget_source_texts);
        mVersionsValues = getResources().getStringArray(R.array.widget_versions_texts);
        PreferenceScreen prefsScreen = getPreferenceScreen();
        mVersionList = (ListPreference) prefsScreen
                .findPreference(KEY_VERSION);
        mSourceList = (ListPreference) prefsScreen.findPreference(KEY_SOURCE);
        mTagEditText = (EditTextPreference) prefsScreen.findPreference(KEY_TAG);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences pSharedPreferences, String pKey) {
        // Each branch updates only the summary tied to the changed key; other keys are ignored.
        if (pKey.equals(KEY_VERSION)) {
            mVersionList.setSummary(pSharedPreferences.getString(KEY_VERSION, mVersionsValues[0]));
        }
        else if (pKey.equals(KEY_SOURCE)){
            // A source change can hide or reveal the tag field, so visibility is recomputed along
            // with the summary.
            handleTagEditText(pSharedPreferences);
            mSourceList.setSummary(pSharedPreferences.getString(KEY_SOURCE, mSourcesValues[0]));
            
        }
        else if (pKey.equals(KEY_TAG)){
            mTagEditText.setSummary("Tag : " + pSharedPreferences.getString(KEY_TAG, ""));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so summaries are updated only while the screen
        // is in the foreground.
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }
    
    /**
     * True when the stored source matches the first entry of widget_source_texts (ignoring case)
     * or when no source is stored; the widget then cycles through bookmarked verses instead of
     * tagged ones.
     */
    public static boolean IsStarredSource(Context pContext)
    {
        String sourcesValues[] = pContext.getResources().getStringArray(R.array.widget_source_texts);
        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(pContext);
        return prefs.getString(KEY_SOURCE, sourcesValues[0])
                .equalsIgnoreCase(sourcesValues[0]);
    }

    /**
     * Returns the stored tag name, or an empty string when none was saved.
     */
    public static String getTagSource(Context pContext)
    {
        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(pContext);
        String tag = prefs.getString(KEY_TAG, "");
        return tag;
    }

    /**
     * True only when the stored version equals the third entry of widget_versions_texts; an unset
     * value falls back to the first entry and so yields false.
     */
    public static boolean isArabicVersion(Context pContext)
    {

        String versionsValues[] = pContext.getResources().getStringArray(R.array.widget_versions_texts);
        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(pContext);
        return prefs.getString(KEY_VERSION, versionsValues[0])
                .equalsIgnoreCase(versionsValues[2]);
    }
    
    /**
     * Same scheme, checked against the second entry; when neither this nor isArabicVersion holds,
     * the widget shows the plain text.
     */
    public static boolean isTranscriptionVersion(Context pContext)
    {
        String versionsValues[] = pContext.getResources().getStringArray(R.array.widget_versions_texts);
        SharedPreferences prefs =  PreferenceManager.getDefaultSharedPreferences(pContext);
        return prefs.getString(KEY_VERSION, versionsValues[0])
                .equalsIgnoreCase(versionsValues[1]);
    }

}
