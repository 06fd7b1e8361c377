/*
 * Shows the reciter names in a plain list and opens AudioFromAuthor with the tapped reciter's
 * recitation id. The names and the ids come from two RecitationInfos arrays that are matched by
 * index.
 */
package com.fennorix.coran.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.BaseActivity;
import com.fennorix.coran.bo.RecitationInfos;
import com.fennorix.coran.utils.Funcs;

import java.util.HashMap;

/**
 * Fill the menu
 */
public class AudioMenu extends BaseActivity
{	
	private ArrayAdapter<String>					mAdapter;
	private ListView								mListAudioMenu;
	
	/**
	 * First init view
	 */
	@Override
	protected void onCreate(final Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);
		this.initViews();
	}

	/**
	 * Init all view
	 */
	private void initViews()
	{
		this.setContentView(R.layout.audio_menu);
		mListAudioMenu = (ListView) this.findViewById(R.id.audioListMenu);
		// Each row shows one entry of getArrayAuthors as plain text, in array order.
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, RecitationInfos.getArrayAuthors());
		mListAudioMenu.setAdapter(mAdapter);
		mListAudioMenu.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(final AdapterView<?> pArg0, final View pArg1, final int pPosition, final long pArg3)
			{
				// The values array must be parallel to the authors array shown in the list, so
				// index pPosition picks that author's id.
				final String [] recitationIds = RecitationInfos.getArrayAuthorsValues();
				final HashMap<String, Object> params = new HashMap<String, Object>();
				// The id is stored as a string and parsed to an int, as AudioFromAuthor reads an
				// int extra; a non-numeric value throws NumberFormatException here.
				params.put(AudioFromAuthor.PARAMS_ID_RECITATION_INFO, Integer.parseInt(recitationIds[pPosition]));
				Funcs.launchActivity(AudioMenu.this, AudioFromAuthor.class, params);
			}
		});
	}
}
