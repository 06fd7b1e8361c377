/*
 * Routes an incoming intent without showing a screen of its own. A view link opens the ayat list
 * of the sourate named by the link's last path segment. A system search opens the search results
 * with all terms required and highlighted. finish() runs whatever the action, so the activity
 * closes after dispatching.
 */
package com.fennorix.coran.activities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.fennorix.coran.utils.Funcs;

import java.util.HashMap;

public class QuickSearch extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent theIntent = getIntent();
		if (theIntent.getAction().equals(Intent.ACTION_VIEW)) {
			// on arrive par un lien hypertexte
			Uri data = getIntent().getData();

			// A link ending in "/2" opens sourate 2; the segment must parse as a plain integer.
			int sourateId = Integer.parseInt(data.getLastPathSegment());

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put(ListAyatsFromSourate.PARAM_SOURATE_ID, sourateId);

			Funcs.launchActivity(this, ListAyatsFromSourate.class, true, params);

		} else if (theIntent.getAction().equals(Intent.ACTION_SEARCH)) {
			// on arrive par recherche android
			String searchText = theIntent.getStringExtra(SearchManager.QUERY);

			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put(ListAyatsFromSearch.PARAM_SEARCH_TEXT, searchText);
			params.put(ListAyatsFromSearch.PARAM_SEARCH_INCLUDE_ALL_TERMS, true);
			params.put(ListAyatsFromSearch.PARAM_SEARCH_HIGHLIGHT_TERMS, true);

			Funcs.launchActivity(this, ListAyatsFromSearch.class, true, params);
		}
		finish();
	}
}
