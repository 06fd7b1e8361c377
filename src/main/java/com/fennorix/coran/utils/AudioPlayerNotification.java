/*
 * Builds and posts an ongoing status-bar notification for a sourate being played, with a title,
 * elapsed time and progress bar, that reopens the player when tapped. The constructor fills the
 * inherited Notification fields once. show posts the notification, updateProgress rewrites the
 * time and bar and reposts it, and remove cancels it. All three use the sourate id as the
 * notification id, so each post replaces the previous one for that sourate.
 */
package com.fennorix.coran.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.AudioPlayer;
import com.fennorix.coran.bo.RecitationInfos;
import com.fennorix.coran.bo.Sourate;

public class AudioPlayerNotification extends Notification {
	private final RecitationInfos mRecitationInfos;
	private NotificationManager mNotificationManager;
	private final Sourate mSourate;
	/**
	 * Taken from the sourate id, so two sourates give two separate notifications.
	 */
	private final int mIdNotification;
	private final Context mContext;
	/**
	 * A percentage out of 100, as passed to the progress bar.
	 */
	private int mProgress;
	
	
	public AudioPlayerNotification(Context pContext, Sourate pSourate, RecitationInfos pRecitationInfos) {
		mContext = pContext;
		mSourate = pSourate;
		mProgress = 0;
		mIdNotification = mSourate.getId();
		mRecitationInfos = pRecitationInfos;
		
		// Any failure here is shown as a toast rather than thrown, and the fields after the
		// failing step stay unset.
		try {
			mNotificationManager = (NotificationManager)mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			
			icon = R.drawable.icon;
			tickerText = String.format(mContext.getText(R.string.notifs_ticker_text).toString(), mSourate.getLocalizedName(mContext), mRecitationInfos.author);
			// An ongoing notification is not removed when the user clears notifications, so remove
			// must cancel it.
			flags |= Notification.FLAG_ONGOING_EVENT;
			
			contentView = new RemoteViews(mContext.getPackageName(), R.layout.audio_notification);
			contentView.setTextViewText(R.id.notif_audio_title, tickerText); //Title
			// The elapsed time reads zero until the first updateProgress.
			contentView.setTextViewText(R.id.notif_audio_time, "00:00"); //Time

			Intent i = new Intent(mContext, AudioPlayer.class);
			i.putExtra(AudioPlayer.PARAMS_ID_SOURATE, mSourate.getId());
			i.putExtra(AudioPlayer.PARAMS_ID_RECITATION_INFOS, mRecitationInfos.id);
			// NEW_TASK is needed to start an activity from outside an activity. CLEAR_TOP brings
			// an AudioPlayer already in the task to the front instead of stacking another.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The request code is the sourate id, so each sourate gets its own PendingIntent.
			// Extras do not count when the system matches PendingIntents, so they are updated.
			contentIntent = PendingIntent.getActivity(mContext, mSourate.getId().intValue(), i, PendingIntent.FLAG_UPDATE_CURRENT);
		} catch (Exception e) {
			e.printStackTrace();
			Funcs.showToast(mContext, e.getMessage());
		}
	}
	
	
	public void updateProgress(int pProgress, String pCurrentTime) {
		mProgress = pProgress;
		try {
			contentView.setTextViewText(R.id.notif_audio_time, pCurrentTime);
			// The bar max is 100, so pProgress is expected in 0..100; 42 fills 42 percent. false
			// keeps the bar determinate.
			contentView.setProgressBar(R.id.notifaudio_progress_bar, 100, mProgress, false);
			
			// Reposting the same object under the same id refreshes the shown views in place.
			mNotificationManager.notify(mIdNotification, this);
		} catch (Exception e) {
			e.printStackTrace();
			Funcs.showToast(mContext, e.getMessage());
		}
	}
	
	public void show() {
		mNotificationManager.notify(mIdNotification, this);	
	}
	
	public void remove() {
		mNotificationManager.cancel(mIdNotification);
	}
}
