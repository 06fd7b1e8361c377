/*
 * Robolectric tests of the home-screen widget provider and its settings screen. Each widget test
 * first writes bookmarks, tags and default shared preferences, then creates the widget. It then
 * checks the texts of the rendered views and the activities that clicks start. The helpers shown
 * and tap act on the widget whose id is in mId, so createWidget must run before them.
 */
package com.fennorix.coran.providers;

import static com.fennorix.coran.TestSupport.installDatabase;
import static com.fennorix.coran.TestSupport.verse;
import static com.fennorix.coran.TestSupport.useEnglish;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.ListAyatsFromSourate;
import com.fennorix.coran.preferences.WidgetPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetProviderTest.ShadowWidgetHost.class)
public class WidgetProviderTest {
	/** Host's part: Robolectric's widget manager only updates by id, the provider updates by its ComponentName. */
	@Implements(AppWidgetManager.class)
	public static class ShadowWidgetHost extends ShadowAppWidgetManager {
		/**
		 * Passes the views to every widget id created for this provider, so the views the provider
		 * pushes after a tap are what getViewFor reads.
		 */
		@Implementation
		protected void updateAppWidget(ComponentName pProvider, RemoteViews pViews) {
			updateAppWidget(getAppWidgetIds(pProvider), pViews);
		}
	}

	private Application mApp;
	private ShadowAppWidgetManager mWidgets;
	private int mId;

	@Before
	public void setUp() throws Exception {
		mApp = installDatabase();
		mWidgets = shadowOf(AppWidgetManager.getInstance(mApp));
		// English resources let the literal titles below, such as the sourate name, match.
		useEnglish(mApp);
	}


	/**
	 * The view pId must be a TextView, or the cast fails.
	 */
	private String shown(int pId) {
		return ((TextView) mWidgets.getViewFor(mId).findViewById(pId)).getText().toString();
	}

	private void tap(int pId) {
		mWidgets.getViewFor(mId).findViewById(pId).performClick();
		// Runs the work the click queued on the main looper before the next assertion.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void noVerseShowsTheNoTextMessage() {
		// With no bookmark and no widget preference, both texts fall back to the no-text strings.
		mId = mWidgets.createWidget(WidgetProvider.class, R.layout.widget);
		assertEquals(mApp.getString(R.string.widget_no_text_title), shown(R.id.widget_title));
		assertEquals(mApp.getString(R.string.widget_no_text_content), shown(R.id.widget_text));
	}

	@Test
	public void bookmarkedVersesTurnOnEachTapAndOpenOrConfigure() {
		// 3:200 is bookmarked first, yet 2:255 shows first, so the order is by sourate and verse;
		// two taps reach 3:200 and then wrap back to 2:255.
		verse(mApp, 3, 200).updateBookmark(mApp, "");
		verse(mApp, 2, 255).updateBookmark(mApp, "");
		// Transliteration makes the widget text the transcription.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("widgetTextsVersion", "Transliteration").commit();
		mId = mWidgets.createWidget(WidgetProvider.class, R.layout.widget);
		assertEquals("The Cow, verse 255", shown(R.id.widget_title));
		assertEquals(verse(mApp, 2, 255).getTranscriptionText(), shown(R.id.widget_text));
		assertEquals("[2:255]", shown(R.id.widget_ref));

		tap(R.id.widget_text);
		assertEquals("[3:200]", shown(R.id.widget_ref));
		tap(R.id.widget_text);
		assertEquals("[2:255]", shown(R.id.widget_ref));

		// The reference opens the sourate's verse list at position 255, which is the verse number.
		tap(R.id.widget_ref);
		Intent next = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ListAyatsFromSourate.class.getName(), next.getComponent().getClassName());
		assertEquals(255, next.getIntExtra("goto_pos", 0));
		tap(R.id.widget_logo);
		next = shadowOf(mApp).getNextStartedActivity();
		assertEquals(WidgetPreferences.class.getName(), next.getComponent().getClassName());
		assertEquals(mId, next.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
	}

	@Test
	public void tagSourceWalksTheVersesOfTheTag() {
		// Only 2:153 carries the tag, so the bookmark on 2:255 is not shown once the source is
		// Tag.
		verse(mApp, 2, 153).addTags(mApp, new String[] { "patience" });
		verse(mApp, 2, 255).updateBookmark(mApp, "");
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("widgetSourceDisplay", "Tag")
				.putString("widgetTag", "patience").putString("widgetTextsVersion", "Arabic").commit();
		mId = mWidgets.createWidget(WidgetProvider.class, R.layout.widget);
		assertEquals("[2:153]", shown(R.id.widget_ref));
		assertEquals(verse(mApp, 2, 153).getArabeText(), shown(R.id.widget_text));
		// With one verse in the tag, a tap wraps back to the same verse.
		tap(R.id.widget_text);
		assertEquals("[2:153]", shown(R.id.widget_ref));
	}

	@Test
	public void preferencesSaveReturnsTheWidgetId() {
		Intent intent = new Intent(mApp, WidgetPreferences.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
		WidgetPreferences screen = Robolectric.buildActivity(WidgetPreferences.class, intent).setup().get();
		assertEquals("Translation", screen.getPreferenceScreen().findPreference("widgetTextsVersion").getSummary());
		assertNull(screen.getPreferenceScreen().findPreference("widgetTag"));
		// Setting the source to Tag while the screen is open adds the tag preference.
		PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString("widgetSourceDisplay", "Tag").commit();
		assertTrue(screen.getPreferenceScreen().findPreference("widgetTag") != null);

		// Saving sets RESULT_OK with the same id, broadcasts the provider's update action and
		// finishes.
		screen.findViewById(R.id.widget_prefs_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(7, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertEquals(WidgetProvider.ACTION_WIDGET_UPDATE, shadowOf(mApp).getBroadcastIntents().get(0).getAction());
		assertTrue(screen.isFinishing());

		// Without a widget id extra, the screen finishes right after setup.
		assertTrue(Robolectric.buildActivity(WidgetPreferences.class).setup().get().isFinishing());
	}
}
