/*
 * Home-screen widget that shows one bookmarked or tagged verse at a time and steps through them.
 * Each update moves the static mCurrentAyat to the next verse of the source chosen in
 * WidgetPreferences, then renders title, text and reference into RemoteViews. An update can come
 * from the system's onUpdate or from the ACTION_WIDGET_UPDATE broadcast. Tapping the text sends
 * that broadcast again, tapping the reference opens the verse in ListAyatsFromSourate, and tapping
 * the logo opens the configuration screen.
 */
package com.fennorix.coran.providers;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.ListAyatsFromSourate;
import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.preferences.WidgetPreferences;
import com.fennorix.coran.utils.Funcs;

@SuppressWarnings("static-method")
public class WidgetProvider extends AppWidgetProvider {

    public final static String ACTION_WIDGET_UPDATE = "com.fennorix.coran.WIDGET_TOUCH";
    /**
     * Shared by all widget instances and kept only while the process lives; null means the next
     * update starts from the first matching verse.
     */
    private static Ayat mCurrentAyat;
    
    @Override
    public void onUpdate(Context pContext, AppWidgetManager pAppWidgetManager, int[] pAppWidgetIds) {
        super.onUpdate(pContext, pAppWidgetManager, pAppWidgetIds);
        updateAppWidgets(pContext, pAppWidgetManager, pAppWidgetIds);
       
    }
    
    private void updateAppWidgets(Context pContext, AppWidgetManager pAppWidgetManager, int[] pAppWidgetIds)
    {
        String text = "", title = "", ref = "";
        // Cycle example with the starred source: the first update loads the first bookmark and
        // each later one asks for the next. Whenever a lookup returns null, the "no text" strings
        // are shown and the following update starts over from the first bookmark.
        if (mCurrentAyat == null){
            if (WidgetPreferences.IsStarredSource(pContext)){
                mCurrentAyat = Ayat.getFirstBookmarked(pContext);
            }
            else{
                String tagName =WidgetPreferences.getTagSource(pContext);
                mCurrentAyat = Ayat.getFirstTagged(pContext, tagName);
            }
        }
        else{
            // The source is re-read on every update, so switching it mid-cycle continues from the
            // current verse using the new source's next-lookup.
            if (WidgetPreferences.IsStarredSource(pContext)){
                mCurrentAyat =mCurrentAyat.getNextBookmarked(pContext);
            }
            else{
                String tagName =WidgetPreferences.getTagSource(pContext);
                mCurrentAyat = mCurrentAyat.getNextTagged(pContext, tagName);
            }
        }
        if (mCurrentAyat != null)
        {
            // The version setting chooses one of three texts; the default value matches neither
            // check and falls through to getText.
            if (WidgetPreferences.isArabicVersion(pContext)){
                text = mCurrentAyat.getArabeText();
            }
            else if (WidgetPreferences.isTranscriptionVersion(pContext)){
                text = mCurrentAyat.getTranscriptionText();
            }
            else{
                text = mCurrentAyat.getText();
            }
            title = mCurrentAyat.getSourate(pContext).getLocalizedName(pContext) 
                    + ", " + pContext.getString(R.string.global_verset) + " " + mCurrentAyat.getAyatIndex();
            // For example, verse 5 of sourate 2 gives the reference "[2:5]".
            ref = "[" + mCurrentAyat.getSourateId() + ":" + mCurrentAyat.getAyatIndex() + "]";
        }
        else{
            title = pContext.getString(R.string.widget_no_text_title);
            text = pContext.getString(R.string.widget_no_text_content);
        }
        // Title, text and reference are computed once above and reused for every id in the loop.
        for (int appWidgetId : pAppWidgetIds) {
            RemoteViews rViews = new RemoteViews(pContext.getPackageName(),
                    R.layout.widget);
            rViews.setTextViewText(R.id.widget_title,
                    title);
            rViews.setTextViewText(R.id.widget_text, text);
            if (mCurrentAyat != null)
            {
    
                // Text tap target: a broadcast back to this provider carrying the widget id, so
                // onReceive advances to the next verse.
                Intent intent = new Intent(pContext, WidgetProvider.class);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                        appWidgetId);
                intent.setAction(ACTION_WIDGET_UPDATE);
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        pContext, 0, intent, 0);
                rViews.setOnClickPendingIntent(R.id.widget_text, pendingIntent);
            }
            rViews.setTextViewText(R.id.widget_ref, ref);
            if (mCurrentAyat != null)
            {
               
                // Opens the sourate list positioned at this verse. The verse index serves as the
                // request code, and FLAG_UPDATE_CURRENT replaces the extras of an existing
                // matching PendingIntent.
                Intent i = new Intent(pContext, ListAyatsFromSourate.class);
                i.putExtra(ListAyatsFromSourate.PARAM_SOURATE_ID, mCurrentAyat.getSourateId());
                i.putExtra(ListAyatsFromSourate.PARAM_GOTO_POSITION, mCurrentAyat.getAyatIndex());
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        pContext, mCurrentAyat.getAyatIndex(), i, PendingIntent.FLAG_UPDATE_CURRENT);
                rViews.setOnClickPendingIntent(R.id.widget_ref, pendingIntent);
            }
    
            // The logo opens WidgetPreferences with this widget id, which its onCreate needs in
            // order to stay open.
            Intent i=new Intent(pContext, WidgetPreferences.class);
            i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
            PendingIntent pi=PendingIntent.getActivity(pContext, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
            rViews.setOnClickPendingIntent(R.id.widget_logo, pi);
    
            // Pushes the views to every instance of this provider through its ComponentName, not
            // to appWidgetId alone.
            ComponentName thisWidget = new ComponentName(pContext, WidgetProvider.class);
            pAppWidgetManager.updateAppWidget(thisWidget, rViews);
        }
    }
    
    @Override
    public void onReceive(Context pContext, Intent pIntent) {
        super.onReceive(pContext, pIntent);
        // super.onReceive has already dispatched the standard widget actions; only the custom
        // action is handled here.
        if (pIntent.getAction().equals(ACTION_WIDGET_UPDATE)){
            AppWidgetManager appWidgetManager;
            int[] idsWidget = null;
            // Without an id, all instances of this provider are refreshed.
            int idWidget = pIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            if (idWidget != AppWidgetManager.INVALID_APPWIDGET_ID){
                idsWidget = new int[] {idWidget};
            }
            else{
                appWidgetManager = AppWidgetManager.getInstance(pContext);
                idsWidget = appWidgetManager.getAppWidgetIds(new ComponentName(pContext, WidgetProvider.class));
            }
            // Each handled broadcast advances mCurrentAyat once, whichever ids are refreshed.
            if (idsWidget != null){
                updateAppWidgets(pContext, AppWidgetManager.getInstance(pContext), idsWidget);
                Funcs.d("widget", "!!!!!!!!! update");
            }
        }
    }
    
    /**
     * Called from the configuration screen's save button. The intent carries no widget id extra,
     * so onReceive looks up every id of this provider and advances the verse.
     */
    public static void sendBroadcastUpdateWidget(Context pContext)
    {
        Intent intentUpdate = new Intent(ACTION_WIDGET_UPDATE);
        pContext.sendBroadcast(intentUpdate);
    }
  
}
