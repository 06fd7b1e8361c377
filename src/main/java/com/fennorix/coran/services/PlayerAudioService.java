/*
 * Plays one recitation audio file and shows its progress in a notification. handleStart reads a
 * sourate id, a recitation id and a start position from the start intent, looks both objects up,
 * builds a notification and calls startPlayer. startPlayer prepares a MediaPlayer, seeks, starts
 * it and launches a background loop that checks the position once a second and sends a percentage
 * and time text to the notification. Bound clients get this instance through LocalBinder to pause,
 * resume, seek and query playback. Completion, a start error and onDestroy all end in stopPlayer,
 * which stops the loop, removes the notification and releases the player.
 */
package com.fennorix.coran.services;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;

import com.fennorix.coran.bo.RecitationInfos;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.utils.AudioPlayerNotification;
import com.fennorix.coran.utils.Funcs;
import com.fennorix.coran.utils.MyAsyncTask;
import com.fennorix.coran.utils.UtilsTime;

public class PlayerAudioService extends Service {

    /**
     * Returns the service object itself, so a bound client calls its public methods directly, with
     * no messaging layer.
     */
    public class LocalBinder extends Binder {
        public PlayerAudioService getService() {
            return PlayerAudioService.this;
        }
    }


    /**
     * Intent extra keys read by handleStart; a missing id extra reads as -1 and a missing position
     * as 0.
     */
    public static final String PARAMS_ID_SOURATE            = "params_id_sourate";
    public static final String PARAMS_ID_RECITATION_INFOS   = "params_id_recitation_info";
    public static final String PARAMS_START_AT_POSITION     = "params_start_at_position";

    private final IBinder mBinder = new LocalBinder();


    private MediaPlayer mMediaPlayer;
    private Sourate mSourate;
    private RecitationInfos mRecitationInfos;
    private AudioPlayerNotification mNotification;
    private UpdateNotificationProgressBar mUpdateProgress;
    /**
     * Total length in milliseconds, read once after prepare; the progress loop uses it as its
     * upper bound and as the divisor for the percentage.
     */
    private Integer mDuration;


    @Override
    public IBinder onBind(Intent pIntent) {
        return mBinder;
    }

    @Override
    public void onStart(final Intent pIntent, final int pStartId) {
        // Both start callbacks go to the same handler, so either entry point starts playback the
        // same way.
        handleStart(pIntent, pStartId);
    }

    @Override
    public int onStartCommand(final Intent pIntent, final int flags, final int pStartId) {
        handleStart(pIntent, pStartId);
        // The service is not recreated after its process is killed, so playback never restarts by
        // itself.
        return START_NOT_STICKY;
    }

    void handleStart(final Intent pIntent, final int pStartId) {
        final int ID_SOURATE = pIntent.getIntExtra(PARAMS_ID_SOURATE, -1);
        final Sourate SOURATE = Sourate.getInstanceById(this, ID_SOURATE);

        final int ID_RECITATION_INFO = pIntent.getIntExtra(PARAMS_ID_RECITATION_INFOS, -1);
        final RecitationInfos RECITATION_INFOS = RecitationInfos.getRecitationInfosById(ID_RECITATION_INFO);
        // Milliseconds from the start of the file, passed to seekTo; 0 plays from the beginning.
        final int START_AT_POSITION = pIntent.getIntExtra(PARAMS_START_AT_POSITION, 0);


        // Without both objects nothing is played, and any earlier playback, notification and
        // fields are left as they were.
        if ( SOURATE == null || RECITATION_INFOS == null ) {
            Funcs.showToast(PlayerAudioService.this, "Sourate ou RecitationInfo == null");
            return;
        }
        mSourate = SOURATE;
        mRecitationInfos = RECITATION_INFOS;

        mNotification = new AudioPlayerNotification(this, mSourate, mRecitationInfos);

        startPlayer(START_AT_POSITION);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        stopPlayer();
    }

    private void startPlayer(final int pStartAtPosition) {
        // A new start replaces current playback: the old progress task and notification are
        // stopped and the old player is released first.
        if (mMediaPlayer != null) {
            stopPlayer();
        }


        // A new task is made for each playback, because stopPlayer has ended the previous task's
        // loop.
        mNotification.show();
        mUpdateProgress = new UpdateNotificationProgressBar();

        mMediaPlayer = new MediaPlayer();
        // At the end of the file playback is torn down and the service stops itself, so it does
        // not stay running idle.
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer pMp) {
                stopPlayer();

                stopSelf(); // Arrete le Service car la Lecture est déjà arrétée
            }
        });



        try {
            mMediaPlayer.setDataSource(mSourate.getMp3FilePath(this, mRecitationInfos));
            // prepare() is synchronous and blocks the calling thread until the file is ready to
            // play.
            mMediaPlayer.prepare();
            // The duration is read before the seek and the progress task, because the loop needs
            // it as a bound.
            mDuration   = mMediaPlayer.getDuration();
            mMediaPlayer.seekTo(pStartAtPosition);
            mMediaPlayer.start();

            // The loop starts only once start() has succeeded, so a failed setup never launches
            // it.
            mUpdateProgress.execute();
        } catch (final Exception e) {
            e.printStackTrace();
            Funcs.showToast(this, e.getMessage());
            // Nothing plays, so the notification goes and the service stops, as at completion.
            stopPlayer();
            stopSelf();
        }
    }

    public void pausePlayer() {
        if ( mMediaPlayer != null ) {
            mMediaPlayer.pause();
        }
    }

    public void resumePlayer() {
        if ( mMediaPlayer != null ) {
            mMediaPlayer.start();
        }
    }

    public void seekTo(final int pPosition) {
       if (mMediaPlayer != null){
           mMediaPlayer.seekTo(pPosition);
       }
    }

    public boolean isPlaying() {
        return (mMediaPlayer != null && mMediaPlayer.isPlaying());
    }

    /**
     * Matches on ids rather than object identity; any null argument or field gives false.
     */
    public boolean isItThisSourateInPlayer(final Sourate pSourate, final RecitationInfos pRecitationInfos){
        return (pSourate != null && mSourate != null && pRecitationInfos != null && mRecitationInfos != null &&
                pSourate.getId() == mSourate.getId() && pRecitationInfos.id == mRecitationInfos.id );
    }

    public String getRecitationBy(){
        return ( mRecitationInfos != null ? mRecitationInfos.author : "Erreur Author" );
    }

    /**
     * After release the field is nulled, so every null-checked public method does nothing until
     * the next start.
     */
    private synchronized void resetPlayer(){
        if ( mMediaPlayer != null ) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * The progress loop is told to stop before the player is released, so it stops polling a
     * player that is being torn down.
     */
    private void stopPlayer() {
        if ( mUpdateProgress != null ) {
            mUpdateProgress.stopUpdate();
        }

        if ( mNotification != null ) {
            mNotification.remove();
        }

        // pausePlayer does nothing if the player is already null, so this order is harmless on
        // repeated calls.
        pausePlayer();
        resetPlayer();
    }

    /**
     * Synchronized with resetPlayer, as the progress loops call it from their own threads.
     */
    public synchronized int getPlayerProgression(){
        return (mMediaPlayer !=null ? mMediaPlayer.getCurrentPosition() : 0);
    }

    public int getPlayerDuration(){
        return (mMediaPlayer != null ? mMediaPlayer.getDuration() : 0 );
    }

    public int getIdSourate() {
        return (mSourate != null ? mSourate.getId() : 0);
    }


    public class UpdateNotificationProgressBar extends  MyAsyncTask<Void, Integer, Void>{
        /**
         * Volatile, so a stop requested from another thread is seen by the polling loop on its
         * next pass.
         */
        private volatile boolean mMustRun = true;

        public void stopUpdate(){
            mMustRun = false;
        }

        @Override
        protected  Void doInBackground(final Void... pVoids) {

            // Only a changed position is published. The last position starts at 0, so a paused
            // player, or one still at 0, sends no updates.
            int lastPosition = 0;
            while( mMustRun ){
                final int CURRENT_POSITION = getPlayerProgression();

                // A position past the known duration ends the loop.
                if ( CURRENT_POSITION > mDuration ) {
                    break;
                }

                if ( lastPosition != CURRENT_POSITION ) {
                    publishProgress(CURRENT_POSITION);
                    lastPosition = CURRENT_POSITION;
                }

                try {
                    // One-second polling interval; an interrupt just moves on to the next pass.
                    Thread.sleep(1000);
                }catch (final InterruptedException pI) { }
            }

            return null;
        }


        @Override
        protected  void onProgressUpdate(final Integer... pValues) {

            // Integer percentage, multiplied before dividing so precision is kept: 90000 ms of
            // 360000 ms gives 9000000 / 360000 = 25.
            final int PERCENT_PROGRESS  = (pValues[0] * 100) / mDuration;

            mNotification.updateProgress(PERCENT_PROGRESS, UtilsTime.millisToShortDHMS(pValues[0]));
        }


        @Override
        protected  void onPostExecute(final Void pResult) {
            // Marks the task finished whichever way the loop ended, including the break above.
            mMustRun = false;
        }

    }//UpdateNotificationProgressBar
}//PlayerAudioService
