/*
 * Shows the ayats of one sourate, picked by an intent extra, and drives an audio player panel
 * through a bound PlayerAudioService. The play, stop and seekbar listeners start, pause, resume,
 * seek or stop the service, and the activity binds to it on each resume and after each start. When
 * the connected service holds this sourate and recitation, the panel opens and an
 * UpdateProgressBar task polls the play position every 250 ms to move the seekbar and time label.
 * When the recitation's mp3 file is absent, Play offers a download instead. The footer moves to
 * the previous or next sourate, wrapping at both ends.
 */
package com.fennorix.coran.activities;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.ListAyats;
import com.fennorix.coran.bo.Ayat;
import com.fennorix.coran.bo.RecitationInfos;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.preferences.AdvancedPreferences;
import com.fennorix.coran.services.PlayerAudioService;
import com.fennorix.coran.ui.Panel;
import com.fennorix.coran.utils.Defines;
import com.fennorix.coran.utils.Funcs;
import com.fennorix.coran.utils.Mp3Downloader;
import com.fennorix.coran.utils.MyAsyncTask;
import com.fennorix.coran.utils.UtilsTime;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

public class ListAyatsFromSourate extends ListAyats {
    public static final String SAVED_AUDIO_PANEL_IS_OPEN = "audio_panel_is_open";
    public static final String SAVED_IS_PLAYING = "is_playing";
    public static final String SAVED_PLAYER_POS = "player_pos";
    public static final String SAVED_PROGRESS_POS = "progress_pos";
    /**
     * Intent extra keys read by checkParams: the sourate id (a missing extra gives -1) and the
     * list position to scroll to (a missing extra gives 0).
     */
    public static final String PARAM_SOURATE_ID = "sourate_id";
    public static final String PARAM_GOTO_POSITION = "goto_pos";

    private Sourate mSourate;
    private Mp3Downloader mDownloader;
    private SeekBar mSeekbar;
    private ImageButton mBtnPlay;
    private ImageButton mBtnStop;
    private ImageButton mBtnSoundLower;
    private ImageButton mBtnSoundHigher;
    private Panel mPlayerPanel;
    private SharedPreferences mPrefs;
    private TextView mTextDuration;
    private TextView mTextCurrentposition;
    private UpdateProgressBar mProgressUpdater;
    private AudioManager mAudioManager;
    /**
     * Player length from the bound service, also used as the seekbar maximum and as the end bound
     * in the progress loop; it stays null until onBindService runs.
     */
    private Integer mDuration;
    /**
     * Reference the audio player File to check its existence
     */
    private File mMp3File;
    /**
     * Reference the RecitationInfos to build and manipulate player and service
     */
    private RecitationInfos mRecitationInfos;
    /**
     * The recitationInfos label
     */
    private TextView mRecitationBy;
    /**
     * Bounded Audio Player Service
     */
    private PlayerAudioService mBoundService;
    /**
     * Indicate if bounded to audio player service
     */
    private boolean mIsBound = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initAudioController sets listeners on the volume buttons, so initView must have found
        // those buttons before this line runs.
        super.onCreate(savedInstanceState);
        initAudioController();
    }

    /**
     * Bind player service
     */
    void doBindService() {
        Intent service = new Intent(this, PlayerAudioService.class);
        // With flags 0 (no BIND_AUTO_CREATE) the bind only connects to a service that is running
        // or gets started later, and never creates one; mIsBound is set at once, before any
        // connection arrives.
        bindService(service, mConnection, 0);
        mIsBound = true;
    }

    /**
     * Unbind player service
     */
    void doUnbindService() {
        // The guard keeps unbindService from being called on a connection that is not bound, which
        // Android rejects with an exception.
        if (mIsBound) {
            // Detach our existing connection.
            unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * Initialize everything when the service is bounded
     */
    private void onBindService(){
        // Duration and seekbar maximum are set from the same value, so progress values from
        // getPlayerProgression map straight onto the seekbar.
        mDuration = mBoundService.getPlayerDuration();
        mSeekbar.setMax(mDuration);
        mTextDuration.setText(UtilsTime.millisToShortDHMS(mDuration));
        // The progress task and the pause icon apply only when both the sourate and the recitation
        // match the service; if the service plays this sourate with another recitation, the panel
        // is left as it is.
        if (isItThisSourateInPlayer()) {
            // Dont forget to run progress update thread
            mProgressUpdater = new UpdateProgressBar();
            mProgressUpdater.execute();
            mPlayerPanel.setOpen(true, false);
            mBtnPlay.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    /**
     * Connection to the audio player service.
     */
    private final ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // This is called when the connection with the service has been established.
            mBoundService = ((PlayerAudioService.LocalBinder) binder).getService();
            // A service playing another sourate stays bound and reachable by the listeners, but
            // the panel is not set up for it.
            if (mBoundService.getIdSourate() == mSourate.getId()) {
                onBindService();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Clearing the reference makes the null guards in pause, seek and isPlaying treat the
            // player as absent, and it ends the progress loop.
            mBoundService = null;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Rebinding on each resume reconnects to a service that was started earlier, for example
        // on a previous visit to this sourate.
        doBindService();
    }

    @Override
    protected void initView() {
        // mPrefs is set right after super.initView because initRecitationInfos, at the end of this
        // method, reads the recitation choice from it.
        super.initView();
        // Get the shared prefs
        mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Get and set progress bar
        mSeekbar = (SeekBar) findViewById(R.id.player_progress);
        mBtnStop = (ImageButton) findViewById(R.id.player_stop);
        mBtnPlay = (ImageButton) findViewById(R.id.player_play_pause);
        mBtnSoundLower = (ImageButton) findViewById(R.id.player_sound_lower);
        mBtnSoundHigher = (ImageButton) findViewById(R.id.player_sound_higher);
        mTextCurrentposition = (TextView) findViewById(R.id.player_current_position);
        mTextDuration = (TextView) findViewById(R.id.player_duration);
        mRecitationBy = (TextView) findViewById(R.id.player_recitation_by);
        mPlayerPanel = (Panel) findViewById(R.id.audioPlayerPanel);
        // Set buttons listeners
        mBtnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mMp3File comes from initRecitationInfos. With the file present, Play toggles
                // pause and resume if this sourate is in the player; otherwise it stops any other
                // playback, starts a new service at position 0 and binds to it. Without the file,
                // it offers a download.
                if (mMp3File.exists()) {
                    if (isItThisSourateInPlayer()) {
                        if (isPlaying()) {
                            pausePlayer();
                        }
                        else {
                            resumePlayer();
                        }
                    }
                    else {
                        stopPlayer();
                        mSourate.startAudioPlayerService(ListAyatsFromSourate.this, mRecitationInfos,
                                0);
                        // Dont forget to bind service
                        doBindService();
                    }
                }
                else {
                    buildAlertDownload();
                }
            }
        });
        // Set buttons listeners
        mBtnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlayer();
            }
        });
        // Set seekbar change listener
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // If the service started in onStartTrackingTouch has not connected yet,
                // resumePlayer starts it again at the dragged position and binds.
                resumePlayer();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag pauses this sourate's playback; if another sourate or nothing is playing,
                // the player is replaced by this sourate from position 0.
                if(isItThisSourateInPlayer()) {
                    pausePlayer();
                }
                else {
                    stopPlayer();
                    mSourate.startAudioPlayerService(ListAyatsFromSourate.this, mRecitationInfos, 0);
                    // Dont forget to bind service
                    doBindService();
                }
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The progress task's own setProgress calls arrive with
                // fromUser false, so they do not feed back into the player.
                if (fromUser) {
                    seekTo(progress);
                }
            }
        });

        // Initiate the recitationInfos stuff
        initRecitationInfos();
        showAudioPlayerPanel();
    }

    @Override
    protected Cursor getAyatCursor() {
        return Ayat.getAllBySourate(this, mSourate);
    }

    @Override
    protected Boolean checkParams() {
        // Get params
        Integer sourateId = getIntent().getIntExtra(PARAM_SOURATE_ID, -1);
        // Returning false signals that no sourate matched the id, including the -1 used when the
        // extra is missing.
        mSourate = Sourate.getInstanceById(this, sourateId);
        mScrollToPosition = getIntent().getIntExtra(PARAM_GOTO_POSITION, 0);

        return mSourate != null ? true : false;
    }

    @Override
    protected String getMessageForNoItems() {
        return "";
    }

    @Override
    protected String getFirstPartTitle() {
        return mSourate.getLocalizedName(this);
    }

    @Override
    protected String[] getHighlightedTexts() {
        // No highlights
        return null;
    }

    @Override
    protected View getFooter() {
        View v = View.inflate(this, R.layout.footer_prev_next_sourates, null);
        Button bPrev = (Button) v.findViewById(R.id.footerPrev);
        Button bNext = (Button) v.findViewById(R.id.footerNext);
        ImageButton bMenuSourates = (ImageButton) v.findViewById(R.id.footerMenuSourates);

        // Previous wraps around: sourate 5 gives 4, and sourate 1 gives Defines.NB_SOURATES.
        final Sourate sPrev = Sourate.getInstanceById(this, mSourate.getId() > 1 ? mSourate.getId() - 1 : Defines.NB_SOURATES);
        bPrev.setText("[" + sPrev.getId() + "] " + sPrev.getLocalizedName(this));
        bPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent to list ayats from this sourate
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(PARAM_SOURATE_ID, sPrev.getId());
                Funcs.launchActivity(ListAyatsFromSourate.this, ListAyatsFromSourate.class, params);
            }
        });

        // Next wraps around: sourate 5 gives 6, and sourate Defines.NB_SOURATES gives 1.
        final Sourate sNext = Sourate.getInstanceById(this, mSourate.getId() < Defines.NB_SOURATES ? mSourate.getId() + 1 : 1);
        bNext.setText("[" + sNext.getId() + "] " + sNext.getLocalizedName(this));
        bNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Intent to list ayats from this sourate
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put(PARAM_SOURATE_ID, sNext.getId());
                Funcs.launchActivity(ListAyatsFromSourate.this, ListAyatsFromSourate.class, params);
            }
        });

        bMenuSourates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Go to ListSourates
                Funcs.launchActivity(ListAyatsFromSourate.this, ListSourates.class, true);
            }
        });

        return v;
    }

    @Override
    protected void refreshDatasSources(Boolean firstCall) {
        super.refreshDatasSources(firstCall);
        // Reinit only if this sourate is not in the player
        if (!isItThisSourateInPlayer()) {
            // While this sourate plays, mRecitationInfos is kept so it still matches the service;
            // reloading it after a preference change would make isItThisSourateInPlayer false and
            // detach the panel from the running player.
            initRecitationInfos();
        }
    }

    /**
     * Initialize the recitationInfos prefs, disable the seekbar if the mp3File does not exist
     */
    private void initRecitationInfos(){
        // Get the view components and recitation infos
        int recitationInfosId = Integer.parseInt(mPrefs.getString(AdvancedPreferences.KEY_RECITATION_BY, "1"));
        // The recitation preference is stored as a string, defaults to "1" and is parsed above; a
        // non-numeric value throws NumberFormatException.
        mRecitationInfos = RecitationInfos.getRecitationInfosById(recitationInfosId);
        String author = RecitationInfos.getRecitationInfosById(mRecitationInfos.id).author;
        mRecitationBy.setText(String.format(getStringRes(R.string.player_recitation_by), author));
        // The path depends on both the sourate and the recitation, so changing the recitation
        // points Play and the seekbar at another file.
        mMp3File = new File(mSourate.getMp3FilePath(this, mRecitationInfos));
        // Seeking is enabled only while the chosen recitation's file exists. The downloader's
        // refresh callback enables it once the file is downloaded.
        mSeekbar.setEnabled(mMp3File.exists());
    }

    /**
     * Method to pause the player
     */
    private void pausePlayer() {
        // Does nothing when no service is bound; the icon flips to play so the next tap resumes.
        if (mBoundService != null) {
            mBtnPlay.setImageResource(android.R.drawable.ic_media_play);
            mBoundService.pausePlayer();
        }
    }

    /**
     * Method to resume the player
     */
    private void resumePlayer() {
        // Without a bound service, for example after Stop, resuming starts the service at the
        // seekbar position and then binds. A bar left at 30000 starts there; after Stop the bar is
        // 0.
        if (mBoundService != null) {
            mBtnPlay.setImageResource(android.R.drawable.ic_media_pause);
            mBoundService.resumePlayer();
        }
        else {
            mSourate.startAudioPlayerService(this, mRecitationInfos, mSeekbar.getProgress());
            // Dont forget to bind service
            doBindService();
        }
    }

    /**
     * Method to stop the player
     */
    private void stopPlayer() {
        // Reset stuff
        Sourate.stopAudioPlayerService(this);
        // The progress task is told to stop before the service reference goes away; its
        // onPostExecute resets the same widgets again when its loop ends.
        if (mProgressUpdater != null) {
            mProgressUpdater.stopUpdate();
        }
        // The stopped service is let go, so Play starts and binds a new one.
        doUnbindService();
        // With the reference cleared, isItThisSourateInPlayer returns false until a new connection
        // arrives.
        mBoundService = null;
        mSeekbar.setProgress(0);
        mTextCurrentposition.setText(UtilsTime.millisToShortDHMS(0));
        mBtnPlay.setImageResource(android.R.drawable.ic_media_play);
    }

    /**
     * Seek the player to the given position
     */
    private void seekTo(int position) {
        // Seeks are dropped while no service is bound.
        if (mBoundService != null) {
            mBoundService.seekTo(position);
        }
    }

    /**
     * Does the current sourate is in player
     */
    private boolean isItThisSourateInPlayer() {
        // True only when a service is bound and it holds both this sourate and the current
        // recitation.
        return mBoundService != null && mBoundService.isItThisSourateInPlayer(mSourate, mRecitationInfos);
    }

    /**
     * Is the player currently playing
     */
    private boolean isPlaying() {
        return (mBoundService != null) && mBoundService.isPlaying();
    }

    /**
     * Initialize the audio controller buttons to increase / decrease the stream music volume
     */
    private void initAudioController(){
        // Init the local audio service Manager et put onClickListener
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Each tap moves the music stream one step down or up, showing the system volume UI and
        // playing a feedback sound.
        mBtnSoundLower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
        });
        mBtnSoundHigher.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
            }
        });
    }

    /**
     * Build an alertBox presenting the download to the user it is useful if the user
     * tries to play the sourate but it has not downloaded it yet
     */
    private void buildAlertDownload(){
        // Accepting starts the download; cancelling only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.dl_warn_title)
                .setMessage(R.string.dl_warn_message)
                .setCancelable(true)
                .setPositiveButton(R.string.dl_accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        launchMp3Download();
                    }
                })
                .setNegativeButton(R.string.dl_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }

    /**
     * Run the downloader async task to download the sourate when the user
     * agrees the download
     */
    private void launchMp3Download(){
        try {
            Map<String,String> params = new HashMap<String, String>();
            // Records an analytics event naming the sourate before the download starts.
            params.put("SourateName", mSourate.getLocalizedName(this));
            params.put("SourateArabeName", mSourate.getArabeName());
            params.put("SourateIdx", mSourate.getId().toString());
            Funcs.flurryEvent("DOWNLOAD_SOURATE", params);
            // Downloads from the recitation's URL to the same path mMp3File points at, so
            // mMp3File.exists() becomes true without rebuilding the File.
            mDownloader = new Mp3Downloader(this, mSourate.getMp3Url(mRecitationInfos), mSourate.getMp3FilePath(this, mRecitationInfos));
            mDownloader.setOnRefreshUI(new Mp3Downloader.onRefreshUI() {
                @Override
                public void refresh() {
                    // initRecitationInfos disabled seeking while the file was missing; this
                    // callback enables it once the downloader reports back.
                    mSeekbar.setEnabled(true);
                }
            });
            mDownloader.execute();
        } catch (MalformedURLException e) {
            // A bad URL aborts the download and shows the exception message as a toast.
            e.printStackTrace();
            Funcs.showToast(this, e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding and stopping the progress task keep the background loop from touching the
        // views of a destroyed activity.
        doUnbindService();
        if (mProgressUpdater != null) {
            mProgressUpdater.stopUpdate();
        }
    }

    /**
     * Thread made to update the progressBar of the player
     */
    class UpdateProgressBar extends MyAsyncTask<Void, Integer, Void> {
        /**
         * Written from the UI thread by stopUpdate and read by the background loop, hence
         * volatile. The task is started by onBindService and stopped by stopPlayer and onDestroy.
         */
        private volatile boolean mMustRun = true;

        public UpdateProgressBar() {}

        public void stopUpdate() {
            mMustRun = false;
        }

        @Override
        protected Void doInBackground(Void... params) {
            int lastPosition = 0;
            PlayerAudioService service;
            // The service is read once a turn, as Stop lets it go from the UI thread.
            while (mMustRun && (service = mBoundService) != null) {
                int currentPosition = service.getPlayerProgression();
                // A position past the player length ends the loop, which then resets the panel in
                // onPostExecute.
                if (currentPosition > mDuration) {
                    break;
                }
                // Only changed positions are published, so a paused player causes no UI updates.
                if (lastPosition != currentPosition) {
                    lastPosition = currentPosition;
                    publishProgress(lastPosition);
                }
                try {
                    // Polls four times a second.
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Update UI
            mSeekbar.setProgress(values[0]);
            mTextCurrentposition.setText(UtilsTime.millisToShortDHMS(values[0]));
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs when the loop ends for any reason (stop request, service cleared or end
            // reached) and puts the bar, time label and play icon back in their stopped state.
            mMustRun = false;
            // Reset stuff
            mSeekbar.setProgress(0);
            mTextCurrentposition.setText(UtilsTime.millisToShortDHMS(0));
            mBtnPlay.setImageResource(android.R.drawable.ic_media_play);
        }
    }
}
