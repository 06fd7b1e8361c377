/*
 * Hosts the home menu, where each row opens a screen or action, and a quick-access dialog for
 * jumping to a chosen verse of a chosen sourate. The dialog is built on first use and kept in a
 * field, so later openings reuse the same views and keep the last spinner choices. Choosing a
 * sourate rebuilds the verse spinner from that sourate's verse count and updates the labels. The
 * Go button turns both spinner positions into one-based numbers and opens the sourate's ayat list.
 * On first creation an about popup is shown once, guarded by a stored flag.
 */
package com.fennorix.coran.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.BaseActivity;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.preferences.AdvancedPreferences;
import com.fennorix.coran.utils.Defines;
import com.fennorix.coran.utils.Funcs;

import java.util.HashMap;

public class Main extends BaseActivity {
	private ListView mListMenu;
	private ArrayAdapter<String> mMenuAdapter;
	private ArrayAdapter<String> mAyatsAdapter;
	private ArrayAdapter<String> mSouratesAdapter;
	private AlertDialog mQuickAccessDialog;
	private TextView mGotoLabelSourate;
	private TextView mGotoLabelAyat;
	private Spinner mSpinSourate;
	private Spinner mSpinAyat;
	private Button mBtnGoto;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		initList();
		displayPopUpAbout();
	}

	private void initViews() {
		setContentView(R.layout.main);
		mListMenu = (ListView) findViewById(R.id.mainListMenu);
	}

	/**
	 * Builds the main menu; each position opens its own screen.
	 */
	private void initList() {
		String[] menuLabels = getStringArrayRes(R.array.main_menu_labels);
		mMenuAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, menuLabels);
		mListMenu.setAdapter(mMenuAdapter);
		mListMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Cases follow the row order of R.array.main_menu_labels, so reordering or
				// inserting labels there means renumbering these cases; a position with no case
				// does nothing.
				switch (position) {
				case 0:
					Funcs.launchActivity(Main.this, ListParts.class);
					break;
				case 1:
					Funcs.launchActivity(Main.this, Search.class);
					break;
				case 2:
					Funcs.launchActivity(Main.this, ListAyatsBookmarked.class);
					break;
				case 3:
					Funcs.launchActivity(Main.this, ListTags.class);
					break;
				case 4:
					buildQuickAccessDialog();
					break;
				case 5:
					Funcs.gotoMarquePage(Main.this, true);
					break;
				case 6:
					Funcs.launchActivity(Main.this, ListNames.class);
					break;
				case 7:
					Funcs.launchActivity(Main.this, AudioMenu.class);
					break;
				case 8:
					Funcs.launchActivity(Main.this, AdvancedPreferences.class);
					break;
				case 9:
					Funcs.launchDonation(Main.this);
					break;
				}
			}
		});
	}

	private void initButtons() {
		mBtnGoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HashMap<String, Object> params = new HashMap<String, Object>();

				// Spinner positions are zero-based while sourate ids and verse numbers start at 1:
				// selecting the third entry, labelled "3", sends sourate 3.
				params.put(ListAyatsFromSourate.PARAM_SOURATE_ID,
						mSpinSourate.getSelectedItemPosition() + 1);
				params.put(ListAyatsFromSourate.PARAM_GOTO_POSITION,
						mSpinAyat.getSelectedItemPosition() + 1);
				Funcs.launchActivity(Main.this, ListAyatsFromSourate.class, params);
				// Dismissing only hides the dialog, which stays built for the next quick access.
				mQuickAccessDialog.dismiss();
			}
		});
	}

	/**
	 * Builds the quick access dialog once, then shows it.
	 */
	private void buildQuickAccessDialog() {
		// A null dialog marks the first call; views, listeners and adapters are set up only then.
		if (mQuickAccessDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.dialog_quick_access,
					(ViewGroup) findViewById(R.id.quickAccessRootLayout));

			mGotoLabelSourate = (TextView) layout
					.findViewById(R.id.gotoLabelSourate);
			mGotoLabelAyat = (TextView) layout.findViewById(R.id.gotoLabelAyat);

			mBtnGoto = (Button) layout.findViewById(R.id.btnGoto);
			mSpinSourate = (Spinner) layout.findViewById(R.id.gotoSpinSourate);
			mSpinAyat = (Spinner) layout.findViewById(R.id.gotoSpinAyat);

			// Both init calls must follow the findViewById lookups above, because they use
			// mBtnGoto and the two spinners.
			initButtons();
			initSpinners();

			builder.setView(layout);

			mQuickAccessDialog = builder.create();
			mQuickAccessDialog.setTitle(getText(R.string.main_quick_access));
			mQuickAccessDialog.setCancelable(true);
			// The empty listener only adds a close button; AlertDialog buttons dismiss the dialog
			// by default, so nothing more is needed.
			mQuickAccessDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					getText(R.string.global_fermer),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
		}

		mQuickAccessDialog.show();
	}

	private void initSpinners() {
		// remplissage spin sourate
		String[] sourates = getTabStringNumbers(Defines.NB_SOURATES);
		mSouratesAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, sourates);
		mSpinSourate.setAdapter(mSouratesAdapter);
		mSpinSourate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long id) {
				// pos + 1 is the sourate id, matching the labels built by getTabStringNumbers; if
				// no sourate is found, the verse spinner and the label stay as they were.
				Sourate selectedSourate = Sourate.getInstanceById(Main.this,
						pos + 1);

				if (selectedSourate != null) {
					// Replacing the verse adapter restarts the verse choice within the new
					// sourate's range, so the chosen verse cannot exceed that sourate's count.
					String[] ayats = getTabStringNumbers(selectedSourate
							.getNbAyats());

					mAyatsAdapter = new ArrayAdapter<String>(Main.this,
							android.R.layout.simple_spinner_item, ayats);
					mSpinAyat.setAdapter(mAyatsAdapter);
					mGotoLabelSourate.setText(new StringBuilder()
							.append(getStringRes(R.string.global_sourate))
							.append(selectedSourate.getId()).append(" ")
							.append(selectedSourate.getLocalizedName(Main.this))
							.append(" ").toString());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		mSpinAyat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int pos, long id) {
				// The label shows the one-based verse number; for example, position 4 gives verse
				// 5.
				mGotoLabelAyat.setText(" " + getString(R.string.global_verset)
						+ " " + (pos + 1));
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
	}

	/**
	 * Returns the labels "1" to nb.
	 */
	private String[] getTabStringNumbers(Integer nb) {
		// Entry i - 1 holds i as text, so nb = 3 yields {"1", "2", "3"} and nb = 0 yields an empty
		// array.
		String[] labels = new String[nb];
		for (Integer i = 1; i <= nb; i++) {
			labels[i - 1] = i.toString();
		}

		return labels;
	}

	/**
	 * Shows the about popup once.
	 */
	private void displayPopUpAbout() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		if (!prefs.getBoolean(Defines.KEY_HAVE_READ_ABOUT, false)) {
			// The flag is committed before the popup is built, so the popup appears only while the
			// flag is unset, even if the user closes it at once.
			prefs.edit().putBoolean(Defines.KEY_HAVE_READ_ABOUT, true).commit();
			buildAboutPopup();
		}
	}
}
