/*
 * Full-screen player for one sourate that drives the audio player service instead of playing audio
 * itself. onCreate reads the sourate and recitation ids from the intent, builds the controls,
 * binds to the service and starts a slideshow of name images. Binding uses no auto-create flag, so
 * it connects only once the service is running; onBindService then reads the duration, sizes the
 * seek bar and starts a task that polls the playback position. Play, pause, stop and seek all go
 * through mBoundService, which is null while unbound. Stop unbinds, so the next Play starts and
 * binds a fresh service.
 */
package com.fennorix.coran.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.BaseActivity;
import com.fennorix.coran.bo.GodName;
import com.fennorix.coran.bo.RecitationInfos;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.services.PlayerAudioService;
import com.fennorix.coran.utils.Funcs;
import com.fennorix.coran.utils.MyAsyncTask;
import com.fennorix.coran.utils.UtilsTime;

public class AudioPlayer extends BaseActivity
{
	private RecitationInfos			mRecitationInfos;
	private Sourate					mSourate;
	private Cursor					mNamesCursor;
	private TextView				mRecitationBy;	
	private PlayerAudioService		mBoundService;
	/**
	 * True from the bindService call until unbinding, whether or not the connection has arrived
	 * yet; it keeps unbindService from running twice.
	 */
	private boolean					mIsBound	= false;
	/**
	 * Track length in milliseconds from the service; it is both the seek bar maximum and the bound
	 * that ends polling.
	 */
	private int						mDuration;
	private ImageButton				mBtnStop, mBtnPlay;
	private SeekBar					mSeekbar;
	private TextView				mTotalDuration, mCurrentProgress;
	private UpdateProgressBar		mProgressUpdater;
	private ImageView				mImage;
	private Handler					mHandler;
	private Runnable				mUpdateTimeTask;

	/**
	 * Intent extra keys for int ids; a missing extra reads as -1.
	 */
	public static final String		PARAMS_ID_SOURATE			= "params_id_sourate";
	public static final String		PARAMS_ID_RECITATION_INFOS	= "params_id_recitation_infos";

	public static final String		TAG							= "AudioPlayer";

	/**
	 * On create init view components
	 * @param pSavedInstanceState Save state of the activity
	 */
	@Override
	protected void onCreate(final Bundle pSavedInstanceState)
	{
		super.onCreate(pSavedInstanceState);

		if (this.readParams())
		{
			this.setTitle(this.getStringRes(R.string.global_audio) + " : " + mSourate.getLocalizedName(this));	
			this.initView();
			this.doBindService();
			this.initFadingImages();
		}
		else
		{
			Funcs.showToast(this, "Wrongs parameters");
		}
	}
	
	/**
	 * Get the sourate choosed in the intent
	 * @return True if is correctly loaded
	 */
	private boolean readParams()
	{
		int idSourate = this.getIntent().getIntExtra(PARAMS_ID_SOURATE, -1);
		mSourate = Sourate.getInstanceById(this, idSourate);

		int idRecitationInfos = this.getIntent().getIntExtra(PARAMS_ID_RECITATION_INFOS, -1);
		mRecitationInfos = RecitationInfos.getRecitationInfosById(idRecitationInfos);

		// Only the sourate is checked for success; the result of the recitation lookup is not
		// checked.
		return mSourate != null;
	}

	/**
	 * Init view
	 */
	private void initView()
	{
		this.setContentView(R.layout.audio_full_player);
		mImage = (ImageView) this.findViewById(R.id.full_player_image);
		mBtnStop = (ImageButton) this.findViewById(R.id.full_player_stop);
		mBtnPlay = (ImageButton) this.findViewById(R.id.full_player_play_pause);
		mBtnPlay.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View pV)
			{
				// Play and pause share one button whose icon follows the action taken.
				if (AudioPlayer.this.isPlaying())
				{
					AudioPlayer.this.pausePlayer();
				}
				else
				{
					AudioPlayer.this.resumePlayer();
				}
			}
		});
		mBtnStop.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View pV)
			{
				AudioPlayer.this.stopPlayer();
			}
		});

		mTotalDuration = (TextView) this.findViewById(R.id.full_player_duration);
		mCurrentProgress = (TextView) this.findViewById(R.id.full_player_current_position);
		mSeekbar = (SeekBar) this.findViewById(R.id.full_player_progress);
		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			@Override
			public void onStopTrackingTouch(final SeekBar pSeekBar)
			{
				// A drag pauses on touch, seeks on each user move and resumes on release. Resuming
				// with no bound service starts playback from the bar's position, so dragging after
				// Stop picks the start point: releasing at 30000 passes 30000 ms to
				// startAudioPlayerService.
				AudioPlayer.this.resumePlayer();
			}

			@Override
			public void onStartTrackingTouch(final SeekBar pSeekBar)
			{
				AudioPlayer.this.pausePlayer();
			}

			@Override
			public void onProgressChanged(final SeekBar pSeekBar, final int pProgress, final boolean pFromUser)
			{
				// Updates from the polling task also fire this listener, but with pFromUser false,
				// so they never seek back into the service.
				if (pFromUser)
				{
					AudioPlayer.this.seekTo(pProgress);
				}
			}
		});

		mRecitationBy = (TextView) this.findViewById(R.id.full_player_recitation_by);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Unbinds first, then stops polling and the slideshow, and closes the names cursor, which
		// this activity does not hand to startManagingCursor.
		this.doUnbindService();
		if (mProgressUpdater != null)
		{
			mProgressUpdater.stopUpdate();
		}
		
		if (mHandler != null)
		{
			mHandler.removeCallbacks(mUpdateTimeTask);
		}

		if (mNamesCursor != null)
		{
			mNamesCursor.close();
		}
	}
	
	/**
	 * Service connexion
	 */
	private final ServiceConnection	mConnection	= new ServiceConnection()
												{
													public void onServiceConnected(final ComponentName className, final IBinder service)
													{
														// The binder is cast to the service's local binder,
														// which works only when the service runs in this
														// process.
														mBoundService = ((PlayerAudioService.LocalBinder) service).getService();
														AudioPlayer.this.onBindService();
													}

													public void onServiceDisconnected(final ComponentName className)
													{
														// Called when the connection is lost; the polling
														// loop then reads null and ends.
														mBoundService = null;
													}
												};

	/**
	 * Init service connection
	 */
	void doBindService()
	{
		// Flags 0 means no BIND_AUTO_CREATE: if the service is not running, no connection arrives
		// until something starts it, as resumePlayer does.
		bindService(new Intent(this, PlayerAudioService.class), mConnection, 0);
		mIsBound = true;
	}

	/**
	 * Unbind service
	 */
	void doUnbindService()
	{
		if (mIsBound)
		{
			unbindService(mConnection);
			mIsBound = false;
		}
	}

	/**
	 * When service is connected, get the player infos
	 */
	private void onBindService()
	{	
		// Runs on each new connection, so after Stop and then Play the duration and the seek bar
		// are set again for the new service.
		mDuration = mBoundService.getPlayerDuration();
		mSeekbar.setMax(mDuration);
		mTotalDuration.setText(UtilsTime.millisToShortDHMS(mDuration));
		mRecitationBy.setText(String.format(this.getStringRes(R.string.player_recitation_by), this.getRecitationBy()));

		mProgressUpdater = new UpdateProgressBar();
		// Each connection gets a new polling task; the one from before a Stop has already been
		// told to stop.
		mProgressUpdater.execute();

		// The pause icon is set only if the service reports playing at connection time; otherwise
		// the button keeps its current icon.
		if (this.isPlaying())
		{
			mBtnPlay.setImageResource(R.drawable.btn_playback_ic_pause);
		}
	}

	/**
	 * Pause player
	 */
	private void pausePlayer()
	{	
		if (mBoundService != null)
		{		
			mBtnPlay.setImageResource(R.drawable.btn_playback_ic_play);
			mBoundService.pausePlayer();
		}
	}

	/**
	 * Resume player
	 */
	private void resumePlayer()
	{	
		if (mBoundService != null)
		{		
			// Send this command only if service are started
			mBtnPlay.setImageResource(R.drawable.btn_playback_ic_pause);
			mBoundService.resumePlayer();
		}
		else
		{
			// Launch the service on background and bind it on foreground
			mSourate.startAudioPlayerService(this, mRecitationInfos, mSeekbar.getProgress());
			this.doBindService();
		}
	}

	/**
	 * Stop player
	 */
	private void stopPlayer()
	{	
		// The service is stopped before it is unbound and the reference cleared; then the bar, the
		// time label and the icon return to the stopped state.
		Sourate.stopAudioPlayerService(this);
		if (mProgressUpdater != null)
		{
			mProgressUpdater.stopUpdate();
		}
		// The stopped service is let go, so Play starts and binds a new one.
		this.doUnbindService();
		mBoundService = null;
		mSeekbar.setProgress(0);
		mCurrentProgress.setText(UtilsTime.millisToShortDHMS(0L));
		mBtnPlay.setImageResource(R.drawable.btn_playback_ic_play);
	}

	/**
	 * Go a the good position in the player
	 * @param pPosition Position of the player in millis
	 */
	private void seekTo(final int pPosition)
	{
		if (mBoundService != null)
		{
			mBoundService.seekTo(pPosition);
		}
	}

	/**
	 * Say if player is playing
	 * @return True if player is playing
	 */
	private boolean isPlaying()
	{	
		// False while unbound, so the play button then takes the resume path.
		return mBoundService != null && mBoundService.isPlaying();
	}

	/**
	 * Get the playing recitation
	 * @return Recitation by
	 */
	private String getRecitationBy()
	{
		// Empty when unbound; onBindService calls it only after mBoundService is set.
		return mBoundService != null ? mBoundService.getRecitationBy() : "";
	}

	/**
	 * Change the image, create thread
	 */
	private void initFadingImages()
	{
		// Names come in random order through the "RANDOM()" sort, and the cursor stays open for
		// the whole life of the activity.
		mNamesCursor = GodName.getCursorAll(this, "RANDOM()");
		if (mNamesCursor != null)
		{
			// The first image is shown at once; the timed task moves on from this row.
			mNamesCursor.moveToFirst();
			GodName name = GodName.buildFromCursor(mNamesCursor, this);
			mImage.setImageResource(name.getImageNameIdResource());

			mUpdateTimeTask = new Runnable()
			{
				public void run()
				{
					AudioPlayer.this.displayNextImage();
					// Re-posts itself, so after the first change at 5 s the image changes every 7
					// s until onDestroy removes the callback.
					mHandler.postDelayed(this, 7000);
				}
			};
			mHandler = new Handler();
			// Clears any pending run of this task before posting, so only one chain of updates is
			// queued.
			mHandler.removeCallbacks(mUpdateTimeTask);
			mHandler.postDelayed(mUpdateTimeTask, 5000);
		}
	}

	/**
	 * Change the image with a fade effect on it
	 */
	private void displayNextImage()
	{
		if (mNamesCursor != null)
		{
			// Steps through the rows and wraps: with three names the rows go 0, 1, 2, then back to
			// 0.
			if (mNamesCursor.isBeforeFirst())
			{
				mNamesCursor.moveToFirst();
			}
			else
			{
				mNamesCursor.moveToNext();
			}
			if (mNamesCursor.isAfterLast())
			{
				mNamesCursor.moveToFirst();
			}
			GodName name = GodName.buildFromCursor(mNamesCursor, this);
			mImage.startAnimation(this.getFadeAnimation(name.getImageNameIdResource()));
		}
	}

	/**
	 * Fade out and come back fade in;
	 */
	private Animation getFadeAnimation(final int pNextImageId)
	{
		// The new image is set only when the fade-out ends and is then faded in, so the swap
		// happens while the image is hidden.
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
		anim.setAnimationListener(new Animation.AnimationListener()
		{
			public void onAnimationStart(final Animation pAnimation)
			{
			}

			public void onAnimationRepeat(final Animation pAnimation)
			{
			}

			public void onAnimationEnd(final Animation pAnimation)
			{
				mImage.setImageResource(pNextImageId);
				mImage.startAnimation(AnimationUtils.loadAnimation(AudioPlayer.this, R.anim.fade_in));
			}
		});
		return anim;
	}

	/**
	 * Class for update the progress bar while the player runs
	 */
	class UpdateProgressBar extends MyAsyncTask<Void, Integer, Void>
	{
		/**
		 * volatile so that writes from stopUpdate and onPostExecute are seen by the polling loop
		 * in doInBackground.
		 */
		private volatile boolean	mMustRun	= true;

		public UpdateProgressBar()
		{
		}

		public void stopUpdate()
		{
			mMustRun = false;
		}

		@Override
		protected Void doInBackground(Void... pParams)
		{
			int lastPosition = 0;
			PlayerAudioService service;
			// Polls every 150 ms while running and bound, and publishes only when the position
			// changes. The service is read once a turn, as Stop lets it go from the UI thread.
			while (mMustRun && (service = mBoundService) != null)
			{
				int currentPosition = service.getPlayerProgression();
				// A position beyond the known duration ends the loop, and onPostExecute then
				// resets the bar.
				if (currentPosition > mDuration)
				{
					break;
				}

				// Only changed positions are published, so a paused player sends no further
				// updates.
				if (lastPosition != currentPosition)
				{
					this.publishProgress(currentPosition);
					lastPosition = currentPosition;
				}

				try
				{
					Thread.sleep(150);
				}
				catch (final InterruptedException e)
				{
					// An interrupt is only logged; the loop goes on while mMustRun is true and a
					// service is bound.
					Funcs.d(TAG, e.getMessage());
				}
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(final Integer... pValues)
		{
			// The position in milliseconds sets both the bar and the elapsed-time text.
			mSeekbar.setProgress(pValues[0]);	
			mCurrentProgress.setText(UtilsTime.millisToShortDHMS(pValues[0]));
		}

		@Override
		protected void onPostExecute(final Void pResult)
		{
			// Resets the bar to 0 whenever the loop ends: after stopUpdate, after the service is
			// lost, or when the position passes the duration.
			mMustRun = false;
			mSeekbar.setProgress(0);
		}
	}
}
