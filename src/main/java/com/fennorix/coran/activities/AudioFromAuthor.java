/*
 * Lists every sourate for one recitation and lets the user download, play, browse or delete its
 * audio files. onCreate reads a recitation id from the launching intent, and only when that id
 * resolves does it build the views and fill the list from a cursor of all sourates ordered by id.
 * A tap on a row opens a menu whose choices depend on whether that sourate's mp3 already exists
 * for this recitation. The two buttons open confirmation dialogs for downloading or deleting every
 * file. Downloads and deletions call refreshList so the rows are redrawn, and onDestroy cancels
 * any downloader still held in a field.
 */
package com.fennorix.coran.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.BaseActivity;
import com.fennorix.coran.adapters.AudioSourateAdapter;
import com.fennorix.coran.bo.RecitationInfos;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.db.SouratesDbAdapter;
import com.fennorix.coran.utils.Funcs;
import com.fennorix.coran.utils.Mp3Downloader;
import com.fennorix.coran.utils.Mp3sDownloader;

import java.net.MalformedURLException;
import java.util.HashMap;

public class AudioFromAuthor extends BaseActivity
{	
	/**
	 * Resolved once in onCreate and shared by the adapter, the dialogs and the downloaders; when
	 * the intent has no valid id it stays null and no view is built.
	 */
	private RecitationInfos					mRecitationsInfos;
	private AudioSourateAdapter				mAudioAdapter		= null;
	/**
	 * Handed to startManagingCursor, so the activity ties this cursor's lifecycle to its own
	 * instead of closing it by hand.
	 */
	private Cursor							mSouratesCursor		= null;
	private Button							mBtnDlAll;
	private Button							mBtnDeleteAll;
	/**
	 * Set by each download-all run and kept so onDestroy can cancel it.
	 */
	private Mp3sDownloader					mDownloader;
	private Mp3Downloader					mMp3Downloader;

	/**
	 * Intent extra key that holds the int recitation id; a missing extra reads as -1, which is
	 * treated as no recitation.
	 */
	public static final String				PARAMS_ID_RECITATION_INFO	= "id_recitation_infos";
	private ListView						mListAudios;

	/**
	 * On create init view components
	 */
	@Override
	protected void onCreate(final Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);
		mRecitationsInfos = this.getRecitationInfos();

		// With no recitation nothing else runs, so mListAudios, the buttons and the adapter stay
		// null; refreshList tolerates that through its null check.
		if (mRecitationsInfos != null)
		{
			this.setTitle(this.getStringRes(R.string.global_recitation) + " : " + mRecitationsInfos.author);			
			this.initViews();			
			this.initList();
		}
	}
	
	/**
	 * Get the recitation choosed in the intent
	 * @return The recitation
	 */
	private RecitationInfos getRecitationInfos()
	{
		int idRecitation = this.getIntent().getIntExtra(PARAMS_ID_RECITATION_INFO, -1);
		RecitationInfos retour = null;
		// -1 is the default given to getIntExtra, so an absent extra skips the lookup and the
		// method returns null.
		if(idRecitation != -1)
		{
			retour = RecitationInfos.getRecitationInfosById(idRecitation);
		}
		return retour;
	}

	/**
	 * Init view
	 */
	private void initViews()
	{
		this.setContentView(R.layout.audio_from_author);
		mListAudios = (ListView) this.findViewById(R.id.audioListFromAuthor);
		mBtnDlAll = (Button) this.findViewById(R.id.audioBtnDlAllFromAuthor);
		mBtnDlAll.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View pV)
			{
				AudioFromAuthor.this.buildWarningPopupForDownloading();
			}
		});
		
		mBtnDeleteAll = (Button) this.findViewById(R.id.audioBtnDeleteAllFromAuthor);
		mBtnDeleteAll.setOnClickListener(new View.OnClickListener()			
		{
			@Override
			public void onClick(final View pV)
			{
				AudioFromAuthor.this.buildWarningPopupForAllDeleting();
			}
		});
	}
	
	/**
	 * Init the list
	 */
	private void initList()
	{
		mSouratesCursor = Sourate.getAll(this, SouratesDbAdapter.KEY_ID);
		this.startManagingCursor(mSouratesCursor);

		mAudioAdapter = new AudioSourateAdapter(this, mSouratesCursor, mRecitationsInfos);
		mListAudios.setAdapter(mAudioAdapter);
		mListAudios.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(final AdapterView<?> pArg0, final View pArg1, final int pPosition, final long pArg3)
			{		
				// Rows are zero-based while sourate ids start at 1, and the cursor is ordered by
				// id: a tap on the third row (position 2) opens sourate 3. This relies on the ids
				// running without gaps from 1.
				AudioFromAuthor.this.buildMenuDialog(pPosition + 1);
			}
		});	
		
	}
	
	/**
	 * Update the ui
	 */
	private void refreshList()
	{
		// Also reached from the download callbacks, so the guard covers an activity whose list was
		// never built.
		if(mAudioAdapter != null)
		{
			// Only redraws the rows; the sourate cursor is not requeried.
			mAudioAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Build a menu dialog for the selected sourate
	 * @param pSourateIdx The sourate of this selection
	 */
	private void buildMenuDialog(final int pSourateIdx)
	{
		// Get the current sourate
		final Sourate sourateSelected = Sourate.getInstanceById(this, pSourateIdx);
		
		String [] itemsMp3DontExists = this.getStringArrayRes(R.array.audio_mp3_dont_exists);
		String [] itemsMp3Exists = this.getStringArrayRes(R.array.audio_mp3_exists);
		// Check if mp3 exists			
		final boolean mp3exists = sourateSelected.mp3FileExists(this, mRecitationsInfos);
		String[] items = itemsMp3DontExists;

		if(mp3exists)
			items = itemsMp3Exists;
					
		// Build the popup	
		new AlertDialog.Builder(this).setTitle(this.getString(R.string.global_menu)).setItems(items, new DialogInterface.OnClickListener() 
		{	
			@Override
			public void onClick(DialogInterface dialog, int item) 
			{		
				if(!mp3exists)
				{
					// Only the first item of the missing-file menu has an action; any other index
					// does nothing.
					if(item == 0)
					{
						try
						{							
							// Kept in a field so that onDestroy cancels it, as the download of all.
							mMp3Downloader = new Mp3Downloader
							(
									AudioFromAuthor.this,
									sourateSelected.getMp3Url(mRecitationsInfos),
									sourateSelected.getMp3FilePath(AudioFromAuthor.this, mRecitationsInfos)
							);
							// The callback redraws the list, so the row can show the new file
							// state when the downloader reports it.
							mMp3Downloader.setOnRefreshUI(new Mp3Downloader.onRefreshUI()
							{					
								@Override
								public void refresh()
								{
									AudioFromAuthor.this.refreshList();
								}
							});		
							mMp3Downloader.execute();				
						}
						catch (MalformedURLException e)
						{
							// The constructor threw, so no downloader starts, the field keeps its
							// previous value and the message is shown as a toast.
							e.printStackTrace();
							Funcs.showToast(AudioFromAuthor.this, e.getMessage());
						}
					}
				}
				else
				{
					HashMap<String, Object> params = new HashMap<String, Object>();			
					switch(item)
					{					
						case 0: // Play
							// Any running playback is stopped first, so the service restarts on
							// this sourate from position 0.
							Sourate.stopAudioPlayerService(AudioFromAuthor.this);	
							sourateSelected.startAudioPlayerService(AudioFromAuthor.this, mRecitationsInfos, 0);
						break;
						
						case 1: // Show verses
							// The verse list is opened by sourate id, not by list position.
							params.put(ListAyatsFromSourate.PARAM_SOURATE_ID, sourateSelected.getId());
							Funcs.launchActivity(AudioFromAuthor.this, ListAyatsFromSourate.class, params);
						break;
						
						case 2: // Delete mp3
							// Deletion goes through a second confirmation instead of happening at
							// once.
							buildWarningPopupForDeletingOneMp3(sourateSelected);
						break;
					}
				}
			}
		}).show();
	}
	
	/**
	 * Build a dialog for confirming the deletion
	 * 
	 * @param pCurrentSourate Current sourate
	 */
	private void buildWarningPopupForDeletingOneMp3(final Sourate pCurrentSourate)
	{
		new AlertDialog.Builder(this).setMessage(this.getStringRes(R.string.global_confirm_delete)).setCancelable(true).setPositiveButton(this.getStringRes(R.string.global_yes), new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, final int id)
			{
				// The file is deleted, the list redrawn and a toast shown; the negative button
				// only dismisses the dialog.
				pCurrentSourate.deleteMp3File(AudioFromAuthor.this, mRecitationsInfos);
				AudioFromAuthor.this.refreshList();
				Funcs.showToast(AudioFromAuthor.this, AudioFromAuthor.this.getStringRes(R.string.global_file_deleted));
			}
		}).setNegativeButton(this.getStringRes(R.string.global_cancel), new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, final int id)
			{
				dialog.cancel();
			}
		}).show();
	}	

	/**
	 * Build a dialog for confirming the download of all mp3
	 */
	private void buildWarningPopupForDownloading()
	{		
		// The warning template is filled with mRecitationsInfos.size before the user confirms, and
		// only the positive button starts the download.
		new AlertDialog.Builder(this).setTitle(R.string.audio_dl_warning_title).setMessage(String.format(this.getStringRes(R.string.audio_dl_warning_message), mRecitationsInfos.size)).setCancelable(true).setPositiveButton(R.string.dl_accept, new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, final int which)
			{
				// Launch download of mp3
				AudioFromAuthor.this.launchAllMp3Download();
			}
		}).setNegativeButton(R.string.dl_cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface pDialog, final int pWhich)
			{
				// Nothing to do
			}
		}).show();		
	}

	/**
	 * Build a dialog for confirming the deletion of all mp3
	 */
	private void buildWarningPopupForAllDeleting()
	{
		new AlertDialog.Builder(this).setTitle(R.string.audio_delete_warning_title).setMessage(this.getStringRes(R.string.audio_delete_warning_message)).setCancelable(true).setPositiveButton(R.string.audio_delete_confirm, new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface dialog, final int which)
			{
				// Flurry
				HashMap<String, String> pParams = new HashMap<String, String>();
				// This event parameter is keyed by the localized recitation string, so its key
				// follows the device language, unlike the fixed "Recitation" key used for
				// downloads.
				pParams.put(AudioFromAuthor.this.getStringRes(R.string.global_recitation), mRecitationsInfos.author);
				Funcs.flurryEvent("DELETE_ALL_MP3", pParams);
				
				// Delete all mp3
				Sourate.deleteAllMp3FromRecitation(AudioFromAuthor.this, mRecitationsInfos);						
				Funcs.showToast(AudioFromAuthor.this, AudioFromAuthor.this.getStringRes(R.string.global_files_deleted));
				AudioFromAuthor.this.refreshList();
			}
		}).setNegativeButton(R.string.audio_delete_cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(final DialogInterface pDialog, final int pWhich)
			{
				// Nothing to do
			}
		}).show();		
	}
	
	/**
	 * Launch the download of all mp3 from one recitation
	 */
	private void launchAllMp3Download()
	{
		
		// Flurry
		HashMap<String, String> pParams = new HashMap<String, String>();
		pParams.put("Recitation", mRecitationsInfos.author);
		Funcs.flurryEvent("DOWNLOAD_ALL_MP3", pParams);
		
		// Download
		mDownloader = new Mp3sDownloader(this, mRecitationsInfos);
		mDownloader.setOnRefreshUI(new Mp3sDownloader.onRefreshUI()
		{					
			@Override
			public void refresh()
			{
				AudioFromAuthor.this.refreshList();
			}
		});		
		mDownloader.execute();
	}
	
	/**
	 *	Stop a potential downloading on destruction
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(mDownloader != null)
		{
			// cancel(true) is called on each downloader that was ever set; the fields are not
			// cleared afterwards.
			mDownloader.cancel(true);			
		}	
		if(mMp3Downloader != null)
		{
			mMp3Downloader.cancel(true);
		}
	}
}
