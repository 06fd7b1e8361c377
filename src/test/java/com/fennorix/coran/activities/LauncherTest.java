package com.fennorix.coran.activities;

import static com.fennorix.coran.TestSupport.resetStatics;
import static com.fennorix.coran.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.fennorix.coran.R;
import com.fennorix.coran.bo.Sourate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = resetStatics();
	}

	private Intent launch() throws InterruptedException {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		waitFor(launcher::isFinishing);
		return shadowOf(mApp).getNextStartedActivity();
	}

	@Test
	public void freshInstallCopiesAndChecksTheDatabaseThenOpensMain() throws Exception {
		Intent next = launch();

		assertEquals(Main.class.getName(), next.getComponent().getClassName());
		assertTrue(mApp.getDatabasePath("texts.db").exists());
		assertEquals(114, Sourate.getArrayAll(mApp, "_id").size());
	}

	@Test
	public void marquePagePreferenceOpensTheSavedVerse() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(mApp).edit()
				.putString("openOn", mApp.getResources().getStringArray(R.array.open_on_items)[1])
				.putInt("sourate_id", 2).putInt("ayat_id", 255).commit();

		Intent next = launch();

		assertEquals(ListAyatsFromSourate.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("sourate_id", 0));
		assertEquals(255, next.getIntExtra("goto_pos", 0));
	}
}
