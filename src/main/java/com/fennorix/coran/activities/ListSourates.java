/*
 * Lists every sourate returned by Sourate.getAll, ordered by the sourate-sorting preference, and
 * opens the ayat list of the sourate the user taps. onCreate reads the sorting values and the
 * preferences, then builds the views, the cursor and the list in that order: the cursor needs the
 * preference, and the list needs both the view and the cursor. When the options screen returns,
 * the cursor and the adapter are rebuilt so that a changed sort order takes effect.
 */
package com.fennorix.coran.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.BaseActivity;
import com.fennorix.coran.adapters.SourateAdapter;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.db.SouratesDbAdapter;
import com.fennorix.coran.preferences.AdvancedPreferences;
import com.fennorix.coran.utils.Funcs;

import java.util.HashMap;

public class ListSourates extends BaseActivity {
	private Cursor mSouratesCursor;
	private ListView mViewList;
	private SourateAdapter mSourateAdapter;
	private String[] mSouratesSortingValues;
	private SharedPreferences mPrefs;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mSouratesSortingValues = getStringArrayRes(R.array.sourates_sorting_values);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		initViews();
		initCursor();
		initList();
	}

	private void initViews() {
		setContentView(R.layout.list_sourates);
		mViewList = (ListView) findViewById(R.id.listSourates);
	}

	/**
	 * Sorts by sourate number or by revelation order, depending on the preference.
	 */
	private void initCursor() {
		String sQuery;
		// A missing preference falls back to the first sorting value, so ordering by sourate
		// number is the default; any other stored value selects revelation order.
		String sortingPrefs = mPrefs.getString(AdvancedPreferences.KEY_SOURATES_SORTING, mSouratesSortingValues[0]);
		
		if(sortingPrefs.equals(mSouratesSortingValues[0])) {
			sQuery = SouratesDbAdapter.KEY_ID;
		}
		else {
			sQuery = SouratesDbAdapter.KEY_REVELATION_ORDER;
		}
		
		mSouratesCursor = Sourate.getAll(this, sQuery);
	}

	private void initList() {
		if (mSouratesCursor != null) {
			startManagingCursor(mSouratesCursor);
			mSourateAdapter = new SourateAdapter(this, mSouratesCursor);
			mViewList.setAdapter(mSourateAdapter);
		}
		mViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// The listener reads the field at click time, so after a re-sort it uses the new
				// cursor. The row position only selects a cursor row, and the id column gives the
				// sourate, which matters when the rows are in revelation order.
				mSouratesCursor.moveToPosition(position);
				int sourateId = mSouratesCursor.getInt(mSouratesCursor
						.getColumnIndex(SouratesDbAdapter.KEY_ID));
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put(ListAyatsFromSourate.PARAM_SOURATE_ID, sourateId);
				
				Funcs.launchActivity(ListSourates.this, ListAyatsFromSourate.class, params);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == RETURN_CODE_OPTIONS) {
			initCursor();
			initList();
		}
	}
}
