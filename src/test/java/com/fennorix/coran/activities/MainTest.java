/*
 * Drives the main menu activity under Robolectric against a database installed before each test.
 * It checks which activity each menu row and options-menu item starts, which rows open dialogs
 * instead, and that the about popup appears only on the first launch. Started intents are read
 * from the application shadow, so each click is followed by getNextStartedActivity before the next
 * click.
 */
package com.fennorix.coran.activities;

import static com.fennorix.coran.TestSupport.installDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.fennorix.coran.R;
import com.fennorix.coran.preferences.AdvancedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		// installDatabase returns the Application whose shadow records started activities; keeping
		// it lets every test read those intents.
		mApp = installDatabase();
	}

	@Test
	public void menuRowsOpenTheirScreensAndTheAboutPopupShowsOnce() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
		// Clearing the recorded dialogs lets the second launch prove that no popup is shown again;
		// without the reset, the first dialog would still be reported.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(Main.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		ListView menu = main.findViewById(R.id.mainListMenu);
		assertEquals(10, menu.getCount());
		// Positions 4 and 5 start no activity and open dialogs instead, so null there means no
		// intent is expected.
		Class<?>[] screens = { ListParts.class, Search.class, ListAyatsBookmarked.class, ListTags.class, null, null,
				ListNames.class, AudioMenu.class, AdvancedPreferences.class, Donate.class };
		for (int i = 0; i < screens.length; i++) {
			// performItemClick with a null view runs the list's item-click listener for position
			// i; the id argument only repeats the position.
			menu.performItemClick(null, i, i);
			Intent next = shadowOf(mApp).getNextStartedActivity();
			if (screens[i] == null) {
				assertNull(next);
			} else {
				assertEquals(screens[i].getName(), next.getComponent().getClassName());
			}
		}
		// Row 5 without a marque page: the "no bookmark yet" dialog
		assertEquals(mApp.getString(R.string.no_bookmark_yet_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void optionsMenuOpensItsScreens() {
		ListParts screen = Robolectric.buildActivity(ListParts.class).setup().get();
		// Menu item ids are given as raw numbers, and the screens array pairs with them by index:
		// id 7 with Main, 1 with Search, and so on up to 8 with Donate.
		int[] items = { 7, 1, 2, 3, 6, 8 };
		Class<?>[] screens = { Main.class, Search.class, ListAyatsBookmarked.class, ListTags.class,
				AdvancedPreferences.class, Donate.class };
		for (int i = 0; i < items.length; i++) {
			assertTrue(shadowOf(screen).clickMenuItem(items[i]));
			assertEquals(screens[i].getName(), shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void quickAccessOpensTheChosenVerse() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		((ListView) main.findViewById(R.id.mainListMenu)).performItemClick(null, 4, 4);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		Spinner sourates = dialog.findViewById(R.id.gotoSpinSourate);
		Spinner verses = dialog.findViewById(R.id.gotoSpinAyat);
		// Position 1 is the second sourate. Once the looper runs the selection listener, the verse
		// spinner holds that sourate's 286 verses.
		sourates.setSelection(1);
		ShadowLooper.idleMainLooper();
		assertEquals(286, verses.getCount());
		// Positions are zero-based, so selecting 254 here yields goto_pos 255 in the intent, and
		// sourate position 1 yields sourate_id 2.
		verses.setSelection(254);
		ShadowLooper.idleMainLooper();
		((Button) dialog.findViewById(R.id.btnGoto)).performClick();

		Intent next = shadowOf(mApp).getNextStartedActivity();
		assertEquals(ListAyatsFromSourate.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("sourate_id", 0));
		assertEquals(255, next.getIntExtra("goto_pos", 0));
	}
}
