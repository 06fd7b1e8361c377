/*
 * Shows a fixed menu of labels from a string array and opens the sourates, manazil, ajza or ahzab
 * list for the tapped row.
 */
package com.fennorix.coran.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.BaseActivity;
import com.fennorix.coran.utils.Funcs;

public class ListParts extends BaseActivity {
	private ListView mViewList;
	private ArrayAdapter<String> mPartsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Init view and list
		initView();
		initList(); 
	}
	
	private void initView() {
		setContentView(R.layout.list_parts);
		mViewList = (ListView) findViewById(R.id.listParts);
	}
	
	private void initList() {
		// The labels come from the parts_menu_labels array, so their order decides which list each
		// row opens.
		String[] parts_label = getStringArrayRes(R.array.parts_menu_labels); 
		mPartsAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, parts_label);
		mViewList.setAdapter(mPartsAdapter);
		mViewList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
				// Positions 0 to 3 map to the four lists in label order, and any other position
				// does nothing.
				switch(position) {
					case 0:Funcs.launchActivity(ListParts.this, ListSourates.class);break;
					case 1:Funcs.launchActivity(ListParts.this, ListManazil.class);break;
					case 2:Funcs.launchActivity(ListParts.this, ListAjza.class);break;
					case 3:Funcs.launchActivity(ListParts.this, ListAhzab.class);break;
				}
			}
		});
	}
}
