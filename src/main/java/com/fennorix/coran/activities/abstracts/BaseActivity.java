/*
 * Shared base for the app's screens. It opens a Flurry analytics session in onStart and closes it
 * in onStop unless Defines.DEBUG is set. It gives every subclass the same options menu:
 * onCreateOptionsMenu registers items by integer id, and onOptionsItemSelected maps each id back
 * to a screen launched through Funcs, to the preferences screen started for a result, or to the
 * donation flow.
 */
package com.fennorix.coran.activities.abstracts;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.ListAyatsBookmarked;
import com.fennorix.coran.activities.ListTags;
import com.fennorix.coran.activities.Main;
import com.fennorix.coran.activities.Search;
import com.fennorix.coran.preferences.AdvancedPreferences;
import com.fennorix.coran.utils.Defines;
import com.fennorix.coran.utils.Funcs;
import com.flurry.android.FlurryAgent;

public abstract class BaseActivity extends Activity {

	/* Identifiants du barre de menu */

	private static final int MENU_ITEM_SEARCH = 1;
	private static final int MENU_ITEM_BOOKMARKS = 2;
	private static final int MENU_ITEM_TAGS = 3;
	private static final int MENU_ITEM_ABOUT = 4;
	protected static final int MENU_ITEM_OPTIONS = 6;
	private static final int MENU_ITEM_HOME = 7;
	private static final int MENU_ITEM_DONATE = 8;

	/**
	 * Protected, like MENU_ITEM_OPTIONS, so subclasses can recognise the preferences round trip;
	 * ListAyats reloads its data when a result with this request code comes back.
	 */
	protected static final int RETURN_CODE_OPTIONS = 1;

	@Override
	protected void onStart() {
		super.onStart();
		// Start and end use the same flag, so every session started here is ended in onStop.
		if (!Defines.DEBUG) {
			FlurryAgent.onStartSession(this, Defines.FLURRY_SERIAL);
			FlurryAgent.onPageView();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (!Defines.DEBUG) {
			FlurryAgent.onEndSession(this);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu pMenu) {
		// With Menu.NONE as the order, items appear in insertion order: home, search, favorites,
		// tags, options, donate; MENU_ITEM_ABOUT is not added here.
		pMenu.add(Menu.NONE, MENU_ITEM_HOME, Menu.NONE,
				getStringRes(R.string.menu_home)).setIcon(
				R.drawable.icon_menu_accueil);
		pMenu.add(Menu.NONE, MENU_ITEM_SEARCH, Menu.NONE,
				getStringRes(R.string.menu_search)).setIcon(
				android.R.drawable.ic_menu_search);
		pMenu.add(Menu.NONE, MENU_ITEM_BOOKMARKS, Menu.NONE,
				getStringRes(R.string.menu_favorites)).setIcon(
				R.drawable.icon_menu_star);
		pMenu.add(Menu.NONE, MENU_ITEM_TAGS, Menu.NONE,
				getStringRes(R.string.menu_tags)).setIcon(
				R.drawable.icon_menu_tags);

		pMenu.add(Menu.NONE, MENU_ITEM_OPTIONS, Menu.NONE,
				getStringRes(R.string.menu_options)).setIcon(
				android.R.drawable.ic_menu_preferences);
		pMenu.add(Menu.NONE, MENU_ITEM_DONATE, Menu.NONE,
				getStringRes(R.string.menu_donate)).setIcon(
				R.drawable.icon_menu_donate);
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem pItem) {
		super.onOptionsItemSelected(pItem);

		switch (pItem.getItemId()) {
		case MENU_ITEM_SEARCH:
			Funcs.launchActivity(this, Search.class);
			break;
		case MENU_ITEM_ABOUT:
			buildAboutPopup();
			break;
		case MENU_ITEM_BOOKMARKS:
			Funcs.launchActivity(this, ListAyatsBookmarked.class);
			break;
		case MENU_ITEM_OPTIONS:
			Intent i = new Intent(this, AdvancedPreferences.class);
			// Started for a result so that subclasses receive RETURN_CODE_OPTIONS in
			// onActivityResult.
			startActivityForResult(i, RETURN_CODE_OPTIONS);
			break;
		case MENU_ITEM_HOME:
			Funcs.launchActivity(this, Main.class, true);
			break;
		case MENU_ITEM_TAGS:
			Funcs.launchActivity(this, ListTags.class);
			break;
		case MENU_ITEM_DONATE:
			Funcs.launchDonation(this);
			break;		
		}
		// True is returned for every id, unmatched ones included, so the selection is always
		// reported as handled.
		return true;
	}

	/**
	 * Le popup "A propos"
	 */
	protected void buildAboutPopup() {
		// Not cancelable: only the rate button (market opened with the label "About") or cancel
		// closes it.
		new AlertDialog.Builder(this).setTitle(R.string.aboutTitle)
				.setMessage(R.string.aboutText).setCancelable(false)
				.setPositiveButton(R.string.global_rate_application,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Funcs.openMarket(BaseActivity.this, "About");
							}
						}).setNegativeButton(R.string.global_cancel, null)
				.show();
	}

	public String getStringRes(final int pResourceId) {
		return getString(pResourceId);
	}

	public String[] getStringArrayRes(final int pResourceId) {
		return getResources().getStringArray(pResourceId);
	}
}
