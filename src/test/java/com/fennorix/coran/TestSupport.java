package com.fennorix.coran;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.db.DataBaseHelper;
import com.fennorix.coran.services.PlayerAudioService;
import com.fennorix.coran.utils.Defines;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Host's share of the tests: Robolectric keeps static fields between tests, so the app's caches are reset. */
public final class TestSupport {
	private static final String[][] STATICS = {
		{ "db.SouratesDbAdapter", "INSTANCE" }, { "db.AyatsDbAdapter", "INSTANCE" }, { "db.TagsDbAdapter", "INSTANCE" },
		{ "db.BookmarksDbAdapter", "INSTANCE" }, { "db.LinksDbAdapter", "INSTANCE" },
		{ "db.LinksNameAyatsDbAdapter", "INSTANCE" }, { "db.NamesDbAdapter", "INSTANCE" },
		{ "db.AhzabDbAdapter", "INSTANCE" }, { "db.AjzaDbAdapter", "INSTANCE" }, { "db.ManazilDbAdapter", "INSTANCE" },
		{ "utils.Defines", "STORAGE" }, { "bo.Sourate", "SECTIONS" }, { "bo.GodName", "SECTIONS" },
		{ "bo.abstracts.Part", "SECTIONS" }, { "providers.WidgetProvider", "mCurrentAyat" },
		{ "billing.BillingResponseHandler", "PURCHASE_OBSERVER" }, { "activities.Donate", "CATALOG_ITEMS" } };

	public static Application resetStatics() throws Exception {
		for (String[] s : STATICS) {
			Field f = Class.forName("com.fennorix.coran." + s[0]).getDeclaredField(s[1]);
			f.setAccessible(true);
			f.set(null, null);
		}
		DataBaseHelper.MUST_UPGRADE_DB = false;
		return RuntimeEnvironment.getApplication();
	}

	/** A fresh install's database, as the Launcher puts it in place. */
	public static Application installDatabase() throws Exception {
		Application app = resetStatics();
		new DataBaseHelper(app, "texts.db", null, Defines.DATABASE_VERSION).getReadableDatabase().close();
		DataBaseHelper.copyDataBase(app);
		Defines.getStorage(app);
		Defines.initFonts(app);
		return app;
	}

	/** The "language" preference on English. */
	public static void useEnglish(Application pApp) {
		PreferenceManager.getDefaultSharedPreferences(pApp).edit()
				.putString("language", pApp.getResources().getStringArray(R.array.language_list)[1]).commit();
	}

	/** Verse pIndex of sourate pSourate, as the app reads it. */
	public static Ayat verse(Application pApp, int pSourate, int pIndex) {
		return Ayat.buildArrayFromCursor(Ayat.getAllBySourate(pApp, Sourate.getInstanceById(pApp, pSourate)), pApp)
				.get(pIndex - 1);
	}

	/** Where no playback runs: Robolectric would otherwise connect the player with a null binder. */
	public static void declarePlayerUnbindable(Application pApp) {
		shadowOf(pApp).declareComponentUnbindable(new ComponentName(pApp, PlayerAudioService.class));
	}

	/** Runs the main looper until the background tasks have brought the condition about. */
	public static void waitFor(BooleanSupplier pCondition) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (pCondition.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("condition not met in time");
	}
}
