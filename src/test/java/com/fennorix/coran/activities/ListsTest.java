/*
 * Checks the bookmark, tag and marque-page lists on a freshly copied database. Empty lists show
 * their messages. Added bookmarks and tags show up with their counts. The main menu's marque-page
 * row opens the saved verse.
 */
package com.fennorix.coran.activities;

import static com.fennorix.coran.TestSupport.installDatabase;
import static com.fennorix.coran.TestSupport.verse;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fennorix.coran.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = installDatabase();
	}

	private String text(Activity pActivity, int pId) {
		return ((TextView) pActivity.findViewById(pId)).getText().toString();
	}


	@Test
	public void emptyListsShowTheirMessages() {
		Activity bookmarks = Robolectric.buildActivity(ListAyatsBookmarked.class).setup().get();
		assertEquals(mApp.getString(R.string.noItemMessageBookmark), text(bookmarks, R.id.ListAyatsMessageNoItems));
		// With no bookmark, the list itself is hidden and only the message shows.
		assertEquals(View.GONE, bookmarks.findViewById(R.id.listAyats).getVisibility());
		Activity tags = Robolectric.buildActivity(ListTags.class).setup().get();
		assertEquals(mApp.getString(R.string.noItemMessageTag), text(tags, R.id.ListTagsMessageNoItems));
	}

	@Test
	public void bookmarksAndTagsAreListed() {
		verse(mApp, 2, 255).updateBookmark(mApp, "Throne");
		// Two verses share one tag, so the tag row shows 2 and its verse list holds 2 rows.
		verse(mApp, 2, 153).addTags(mApp, new String[] { "patience" });
		verse(mApp, 3, 200).addTags(mApp, new String[] { "patience" });

		ListView bookmarks = Robolectric.buildActivity(ListAyatsBookmarked.class).setup().get().findViewById(R.id.listAyats);
		assertEquals(1, bookmarks.getCount());
		assertEquals("Throne", ((TextView) bookmarks.getChildAt(0).findViewById(R.id.ayatComment)).getText().toString());

		ListView tags = Robolectric.buildActivity(ListTags.class).setup().get().findViewById(R.id.listTags);
		assertEquals("2", ((TextView) tags.getChildAt(0).findViewById(R.id.tagNbOccurrence)).getText().toString());
		tags.performItemClick(tags.getChildAt(0), 0, tags.getAdapter().getItemId(0));
		Intent next = shadowOf(mApp).getNextStartedActivity();
		ListView tagged = Robolectric.buildActivity(ListAyatsFromTag.class, next).setup().get().findViewById(R.id.listAyats);
		assertEquals(2, tagged.getCount());
	}

	@Test
	public void marquePageRowOpensTheSavedVerse() {
		verse(mApp, 36, 12).setMarquePage(mApp);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		((ListView) main.findViewById(R.id.mainListMenu)).performItemClick(null, 5, 5);
		Intent next = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ListAyatsFromSourate.class.getName(), next.getComponent().getClassName());
		assertEquals(36, next.getIntExtra("sourate_id", 0));
		assertEquals(12, next.getIntExtra("goto_pos", 0));
		// The verse number 12 is carried both by the intent and by the ayat_id preference.
		assertEquals(12, PreferenceManager.getDefaultSharedPreferences(mApp).getInt("ayat_id", 0));
	}
}
