package com.fennorix.coran.activities;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.BaseActivity;
import com.fennorix.coran.adapters.TagAdapter;
import com.fennorix.coran.bo.Tag;
import com.fennorix.coran.utils.Funcs;

import java.util.HashMap;

public class ListTags extends BaseActivity {
	private Cursor mTagCursors;
	private TagAdapter mTagAdapter;
	private ListView mViewListTags;
	private TextView mMessageNoItem;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		initList();
	}

	private void initView() {
		setContentView(R.layout.list_tags);
		mViewListTags = (ListView) findViewById(R.id.listTags);
		mMessageNoItem = (TextView) findViewById(R.id.ListTagsMessageNoItems);
	}

	/**
	 * Shows the tags, or a message when there are none.
	 */
	private void initList() {
		mTagCursors = Tag.getAllTags(this);
		if (mTagCursors != null) {
			startManagingCursor(mTagCursors);
			// The click listener is only attached when there is at least one tag. An empty result
			// hides the list and shows the no-item message instead.
			if (mTagCursors.getCount() > 0) {
				mTagAdapter = new TagAdapter(this, mTagCursors);
				mViewListTags.setAdapter(mTagAdapter);
				mViewListTags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long id) {
						// id is the item id the adapter reports for the clicked row, narrowed to
						// int for the lookup. If no tag is found, the click does nothing.
						Tag t = Tag.getTagById(ListTags.this, (int) id);
						if (t != null) {
							HashMap<String, Object> params = new HashMap<String, Object>();
							params.put(ListAyatsFromTag.PARAM_TAG_ID, t.getId());
							Funcs.launchActivity(
									ListTags.this, ListAyatsFromTag.class,
									params);
						}
					}
				});
			} else {
				mMessageNoItem.setText(R.string.noItemMessageTag);
				mMessageNoItem.setVisibility(View.VISIBLE);
				mViewListTags.setVisibility(View.GONE);
			}
		}
	}
}
