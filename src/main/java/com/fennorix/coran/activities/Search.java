/*
 * Collects a search text and two options from the form. When the button is pressed, it opens the
 * search results screen with them, or shows a toast if the text is empty.
 */
package com.fennorix.coran.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.BaseActivity;
import com.fennorix.coran.utils.Funcs;

import java.util.HashMap;

public class Search extends BaseActivity {
	private EditText mInputText;
	private Button mBtnSearch;
	private RadioButton mRadioIncludeAllTerms;
	private CheckBox mCheckHighlight;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initLayout();
		initButton();
	}

	private void initLayout() {
		
		
		setContentView(R.layout.search);

		mInputText = (EditText) findViewById(R.id.searchText);
		mBtnSearch = (Button) findViewById(R.id.searchBtnGo);
		mRadioIncludeAllTerms = (RadioButton) findViewById(R.id.searchRAdioIncludeAllTerms);
		mCheckHighlight = (CheckBox) findViewById(R.id.searchHighlighted);
	}

	/**
	 * Launches the search, or asks for at least one term.
	 */
	private void initButton() {
		
		mBtnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming first means input made only of spaces counts as empty and gets the
				// toast instead of a search.
				String text = mInputText.getText().toString().trim();
				// The radio button's checked state is passed as the include-all-terms flag, and
				// the highlight flag comes from the checkbox.
				Boolean includeAllTerms = mRadioIncludeAllTerms.isChecked();

				if (!text.equals("")) {
					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put(ListAyatsFromSearch.PARAM_SEARCH_TEXT, text);
					params.put(ListAyatsFromSearch.PARAM_SEARCH_INCLUDE_ALL_TERMS,
							includeAllTerms);
					params.put(ListAyatsFromSearch.PARAM_SEARCH_HIGHLIGHT_TERMS,
							mCheckHighlight.isChecked());
					// The parameter keys are those ListAyatsFromSearch defines, the same ones
					// QuickSearch fills for system searches.
					Funcs.launchActivity(Search.this, ListAyatsFromSearch.class, params);
				} else {
					Funcs.showToast(Search.this, getStringRes(R.string.search_one_term));
				}
			}
		});
	}
}
