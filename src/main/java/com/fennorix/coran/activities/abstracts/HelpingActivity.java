/*
 * Shows a help dialog per screen until the user acknowledges it. Each subclass supplies the text,
 * and a boolean preference keyed by the subclass's class name records the acknowledgement.
 */
package com.fennorix.coran.activities.abstracts;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.fennorix.coran.R;

public abstract class HelpingActivity extends BaseActivity {

	protected SharedPreferences mPrefs;

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * Call only after onCreate, since mPrefs is set there. The dialog cannot be cancelled, so only
	 * OK clears the flag; until then each call shows it again.
	 */
	protected void displayHelp() {
		if (shouldDisplayHelp()) {
			String message = getHelpingText();

			new AlertDialog.Builder(this)
					.setTitle(R.string.help_title)
					.setMessage(message)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										final DialogInterface dialog,
										final int id) {
									setHelpRead();
									dialog.cancel();
								}
							}).show();
		}
	}

	protected abstract String getHelpingText();

	private boolean shouldDisplayHelp() {
		return mPrefs.getBoolean(getPrefsIdentifier(), true);
	}

	private void setHelpRead() {
		SharedPreferences.Editor e = mPrefs.edit();
		e.putBoolean(getPrefsIdentifier(), false);
		e.commit();
	}

	private String getPrefsIdentifier() {
		// getClass() gives the concrete subclass, so each screen has its own key: "prefs_help_"
		// followed by its fully qualified class name.
		return "prefs_help_" + this.getClass().getName();
	}
}
