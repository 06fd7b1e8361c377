/*
 * Shows the manazil from a database cursor in a list and opens ListAyatsFromManzil for the tapped
 * row. onCreate sets the layout before initList, since initList binds the adapter to the list view
 * found there.
 */
package com.fennorix.coran.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.BaseActivity;
import com.fennorix.coran.adapters.ManzilAdapter;
import com.fennorix.coran.bo.Manzil;
import com.fennorix.coran.utils.Funcs;

import java.util.HashMap;

public class ListManazil extends BaseActivity {
	
	private ListView mViewList;
	private ManzilAdapter mManzilAdapter;
	private Cursor mManzilCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Init view and list
		initView();
		initList();
	}
	
	private void initView() {
		setContentView(R.layout.list_manazil);
		mViewList = (ListView) findViewById(R.id.listManazil);
	}
	
	private void initList() {
		mManzilCursor = Manzil.getCursorAll(this);
		// A null cursor leaves the list empty and without a click listener; otherwise the activity
		// manages the cursor's lifecycle along with its own.
		if(mManzilCursor != null) {
			// Manage cursor, create adapter and set adapter
			startManagingCursor(mManzilCursor);
			mManzilAdapter = new ManzilAdapter(this, mManzilCursor);
			mViewList.setAdapter(mManzilAdapter);
			mViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
					// Intent to list ayats from the Manzil 
					HashMap<String, Object> params = new HashMap<String, Object>();
					// The extra is 1-based: the first row, position 0, sends index 1.
					params.put(ListAyatsFromManzil.PARAM_MANZIL_IDX, position+1);
					Funcs.launchActivity(ListManazil.this, ListAyatsFromManzil.class, params);
				}
			});
		}
	}

}
