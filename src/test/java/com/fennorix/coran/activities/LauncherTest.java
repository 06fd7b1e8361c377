/*
 * Runs the Launcher from three starting states and checks where it leads. A fresh install copies
 * the database. A saved-verse preference opens that verse. An older database version is replaced,
 * with bookmarks and tags kept and a backup file written. launch waits until the Launcher
 * finishes, then returns the activity it started.
 */
package com.fennorix.coran.activities;

import static com.fennorix.coran.TestSupport.installDatabase;
import static com.fennorix.coran.TestSupport.resetStatics;
import static com.fennorix.coran.TestSupport.verse;
import static com.fennorix.coran.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.fennorix.coran.R;
import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.bo.Bookmark;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.bo.Tag;
import com.fennorix.coran.utils.Defines;

import java.io.File;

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
		// Only the caches are reset, so no database exists until the Launcher copies it.
		mApp = resetStatics();
	}

	private Intent launch() throws InterruptedException {
		Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
		// waitFor keeps running the main looper until the Launcher has finished.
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

	@Test
	public void olderDatabaseIsReplacedKeepingBookmarksAndTags() throws Exception {
		installDatabase();
		Ayat throne = verse(mApp, 2, 255);
		throne.updateBookmark(mApp, "Throne");
		throne.addTags(mApp, new String[] { "patience" });
		SQLiteDatabase old = SQLiteDatabase.openDatabase(mApp.getDatabasePath("texts.db").getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		// The altered name shows whether the file is really replaced: after launch it reads "The
		// Opener" again.
		old.execSQL("UPDATE Sourates SET EnglishName = 'Old' WHERE _id = 1");
		// Setting the version one below the current one makes the Launcher treat the file as
		// older.
		old.setVersion(Defines.DATABASE_VERSION - 1);
		old.close();
		// Drops the cached adapters opened on the old file, so the Launcher starts with nothing
		// cached.
		resetStatics();

		assertEquals(Main.class.getName(), launch().getComponent().getClassName());
		assertTrue(new File(Defines.getStoragePath(mApp.getString(R.string.global_backup_filename))).exists());
		assertEquals("The Opener", Sourate.getInstanceById(mApp, 1).getEnglishName());
		assertEquals("Throne", Bookmark.getAllBookmarksArray(mApp).get(0).getComment());
		// The kept bookmark still points at the same verse id.
		assertEquals(throne.getId(), Bookmark.getAllBookmarksArray(mApp).get(0).getAyatId());
		assertEquals(1, Tag.getTagByName(mApp, "patience").getNbAyats().intValue());
	}
}
