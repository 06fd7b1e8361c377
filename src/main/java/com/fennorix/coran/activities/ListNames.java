package com.fennorix.coran.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.BaseActivity;
import com.fennorix.coran.adapters.NameAdapter;
import com.fennorix.coran.bo.GodName;
import com.fennorix.coran.db.NamesDbAdapter;
import com.fennorix.coran.utils.Funcs;

import java.util.HashMap;

/**
 * Lists the names. Tapping one opens NamesZoom at that name.
 */
public class ListNames extends BaseActivity {
	private ListView mViewList;
	private NameAdapter mNameAdapter;
	private Cursor mNamesCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Init views and cursor, and list
		initViews();
		initCursor(); 
		initList();
	}
	
	private void initViews() {
		setContentView(R.layout.list_names);
		mViewList = (ListView) findViewById(R.id.listNames);
	}

	/**
	 * Get the cursor containing names 
	 */
	private void initCursor() {
		mNamesCursor = GodName.getCursorAll(this, NamesDbAdapter.KEY_ID);
	}
	
	/**
	 * Get the  cursor, fill the adapter with and bind the adapter
	 */
	private void initList() {
		// With a null cursor no adapter is set, so the list stays empty.
		if(mNamesCursor != null) {
			// Manage cursor, create adapter and set adapter
			startManagingCursor(mNamesCursor);
			mNameAdapter = new NameAdapter(this, mNamesCursor);
			mViewList.setAdapter(mNameAdapter);
		}
		// Set even without an adapter. An empty list never fires it.
		mViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Intent to view the names with page and position
				HashMap<String, Object> params = new HashMap<String, Object>();
				// idx_name is the 0-based row position, unlike manzil_idx in ListManazil.
				params.put(NamesZoom.PARAMS_IDX_NAME, position);
				Funcs.launchActivity(ListNames.this, NamesZoom.class, params);
			}
		});
	}
	
	
}
