package com.fennorix.coran.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.BaseActivity;
import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.bo.BackupInfos;
import com.fennorix.coran.bo.GodName;
import com.fennorix.coran.bo.Hizb;
import com.fennorix.coran.bo.Juz;
import com.fennorix.coran.bo.Manzil;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.bo.Tag;
import com.fennorix.coran.db.DataBaseHelper;
import com.fennorix.coran.preferences.AdvancedPreferences;
import com.fennorix.coran.utils.Defines;
import com.fennorix.coran.utils.Funcs;
import com.fennorix.coran.utils.MyAsyncTask;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * First activity, which checks database integrity, and redirect to Marque or Main activity, 
 * according to user's preference.
 *
 */
public class Launcher extends BaseActivity {
	
	/**
	 * Class of the activity to launch, after all checks are done, and after Marque page if configured.
	 */
	private static final Class<?> LAUNCHING_CLASS = Main.class;
	
	private SharedPreferences mPrefs;
	private String[] mOpenOnValues;
	private TextView mLauncherText;
	
	
	@Override
	protected void onCreate(Bundle pSavedInstanceState) {		
		super.onCreate(pSavedInstanceState);
		setContentView(R.layout.launcher);
		
		// Init preferences, list of preference values, storage and fonts.
		mLauncherText = (TextView) findViewById(R.id.launcherText);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mOpenOnValues = getStringArrayRes(R.array.open_on_items);
		Defines.getStorage(this);
		Defines.initFonts(this);
		
		// Check Database
		checkDb(false);
	}
	
	
	/**
	 * Launch either Marque or LAUNCHING_CLASS, according to user's configuration, 
	 * and then close the Launcher activity.
	 */
	private void Launch() {		
		
        // A missing preference reads as "". Only the second entry of open_on_items leads to the
        // Marque page.
        if (mPrefs.getString(AdvancedPreferences.KEY_OPEN_ON, "").equals(mOpenOnValues[1])) {
        	// If the Marque page is not opened, LAUNCHING_CLASS is started instead, so the
        	// launcher always hands over to a screen.
        	if(!Funcs.gotoMarquePage(this, false)) {
        		Funcs.launchActivity(this, LAUNCHING_CLASS, true);
        	}  
        } else {
        	Funcs.launchActivity(this, LAUNCHING_CLASS, true);
        }
        // The launcher is finished in every branch, so it is left out of the back stack.
        finish();
	}
	
	

	/**
	 * Main part of the Launcher activity :
	 * If database is not present, it reads the actual one (from assets)
	 * If database is present but must be upgraded, it upgrades it.
	 * If database is present and up to date, it launches the next activity. 
	 * @param pForceUpdate : If true, force the DB upgrade, even if not necessary
	 */
	public void checkDb(boolean pForceUpdate) {
		
		this.mLauncherText.setText(R.string.launcher_update_db);
		
		DataBaseHelper dbHelper = new DataBaseHelper (this, Defines.DATABASE_NAME, 
				null, Defines.DATABASE_VERSION);
		Boolean dbAlreadyExists = DataBaseHelper.isDataBaseExist();
		
		if (!dbAlreadyExists) {
			new initDbAsync(dbHelper).execute();
		} else {
			// This handle is closed after Launch on the up-to-date path. On the upgrade path
			// updateDbAsync closes it in onPostExecute.
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			if (!DataBaseHelper.MUST_UPGRADE_DB && !pForceUpdate) {
				// DB is created and up to date
         	   Launch();
         	   db.close();
			} else {
				// DB is created but must be upgraded 
         	   new updateDbAsync(dbHelper, db).execute();           	   
           	   // The flag is cleared as soon as the task starts, so later unforced checks in this
           	   // process skip the upgrade. The retry dialog passes true to force one again.
           	   DataBaseHelper.MUST_UPGRADE_DB = false;
			}
		}       	
	}
	
	
	/**
	 * Initialise the database by getting it from asset
	 */
	private void initDb(DataBaseHelper pDbHelper) {
		try {
			// Open and close the database so it gets created, then copy it from assets
        	pDbHelper.getReadableDatabase().close();
			DataBaseHelper.copyDataBase(this);
		} catch (IOException e) {
			// A failed copy is only logged. The integrity check that follows decides whether the
			// failure alert is shown.
			e.printStackTrace();
		}
	}
	
	/**
	 * Database update by just copying the new database created from assets,
	 * but keeping user's bookmarks, tags and last configurations.
	 */
	private void upgradeDb(DataBaseHelper pDbHelper, SQLiteDatabase pDb) {
		
		try {
			// Copies the new database from assets
			DataBaseHelper.copyDataBase(this);		
			
			pDb.setVersion(Defines.DATABASE_VERSION);
			
			// Restoring all user's data
			BackupInfos bm = new BackupInfos(this);
			// User data is restored only after the copy, because the copy replaces the database
			// contents.
			bm.loadBackup(null);
			bm.cleanUp();
		} catch (Exception ex) {
			// Any error here is only logged. checkDbIntegrity afterwards reports whether the
			// result is usable.
			ex.printStackTrace();
		}
		
	}
	
	
	/**
	 * Check the database integrity, with regards to functional constraints. 
	 * This is a simple test and only checks a few case.
	 * @return True if database is fine
	 */
	private boolean checkDbIntegrity() {
		// Each query is only opened and closed. Any exception counts as failure, but row counts
		// are not checked.
		try {
			Cursor c;
						
			c = Sourate.getAll(this, "");
			c.close();
			
			c = Ayat.getAllBookmarked(this);
			c.close();
			
			c = GodName.getCursorAll(this, "");
			c.close();
			
			c = Tag.getAllTags(this);
			c.close();
			
			c = Hizb.getCursorAll(this);
			c.close();
			
			c = Juz.getCursorAll(this);
			c.close();
			
			c = Manzil.getCursorAll(this);
			c.close();
			
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Called if database integrity is not valid. It simply alerts user to retry, or quit.
	 * Error is sent to Flurry agent.
	 */
	private void showIntegrityFailedAlert() {
		
		new AlertDialog.Builder(this)
    	.setTitle(R.string.launcher_failed_dialog_title)
    	.setMessage(R.string.launcher_failed_dialog_message)
    	.setCancelable(false)
    	.setPositiveButton(R.string.launcher_failed_retry, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Funcs.flurryEvent("DB_FAILED_RETRY", null);
							
				// Forcing the update makes an existing database go through upgradeDb again. If the
				// file is missing, checkDb starts initDbAsync instead.
				checkDb(true);
				
				dialog.cancel();
			}
		})
	    .setNegativeButton(R.string.launcher_failed_quit, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				Funcs.flurryEvent("DB_FAILED_EXIT", null);
				
				dialog.cancel();
				// The database is deleted on quit, so the next start rebuilds it from assets
				// through initDbAsync.
				DataBaseHelper.deleteDb();
				finish();
				
			}
		})
    	.show();
	}
	
	
	
	/**
	 * Subclass of AsyncTask, that will initialise the database in background.
	 *
	 */
	private class initDbAsync extends MyAsyncTask<Void, Integer, Boolean> {
	
		private Boolean mIntegrityResult;
		private final DataBaseHelper mDbHelper;
	
		/**
		 * Constructor 
		 * @param pDbHelper : Database helper
		 */
		public initDbAsync(DataBaseHelper pDbHelper) {
			mDbHelper = pDbHelper;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			
			initDb(mDbHelper);
			// This switches the launcher text to the integrity message between copying and
			// checking.
			publishProgress(1);
			// onPostExecute reads this field, not its result argument, which doInBackground always
			// passes as null.
			mIntegrityResult = checkDbIntegrity();
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			mLauncherText.setText(R.string.launcher_check_integrity);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {			
			if (mIntegrityResult) {
				Launch();
			} else {
				
				Map<String, String> pParams = new HashMap<String, String>();
				pParams.put("Type", "initialisation");
				pParams.put("Phone_model", Build.MODEL);
				pParams.put("Version_release", Build.VERSION.RELEASE);
				pParams.put("Product", Build.PRODUCT);						
				Funcs.flurryEvent("DB_FAILED", pParams);
				
				showIntegrityFailedAlert();
			}
		}
	}
	
	
	/**
	 * Subclass of AsyncTask, that will update the database in background.
	 *
	 */
	private class updateDbAsync extends MyAsyncTask<Void, Integer, Boolean> {
	
		private Boolean mIntegrityResult;
		private final DataBaseHelper mDbHelper;
		private final SQLiteDatabase mDb;
	
		/**
		 * Constructor
		 * @param pDbHelper : Database helper
		 * @param pdb : Database
		 */
		public updateDbAsync(DataBaseHelper pDbHelper, SQLiteDatabase pdb) {
			mDb = pdb;
			mDbHelper = pDbHelper;
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			
			upgradeDb(mDbHelper, mDb);
			publishProgress(1);
			// onPostExecute reads this field, not its result argument, which is always null here.
			mIntegrityResult = checkDbIntegrity();
			
			return null;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			mLauncherText.setText(R.string.launcher_check_integrity);
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			
			// This closes the handle opened in checkDb before launching or showing the alert.
			mDb.close();
			if (mIntegrityResult) {
				// DB is created and good, and everything is fine
				Launch();
			} else {
				
				Map<String, String> pParams = new HashMap<String, String>();
				pParams.put("Type", "update");
				pParams.put("Phone_model", Build.MODEL);
				pParams.put("Version_release", Build.VERSION.RELEASE);
				pParams.put("Product", Build.PRODUCT);						
				Funcs.flurryEvent("DB_FAILED", pParams);
				
				showIntegrityFailedAlert();
			}
		}
	}
	
}
