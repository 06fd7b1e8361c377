/*
 * Robolectric tests of audio playback through PlayerAudioService, its notification, the full
 * player screen and the player panel of the sourate screen. download writes a file at the path the
 * app expects and registers its duration with ShadowMediaPlayer. play has the app send its start
 * intent, builds the service from that intent and maps the bind intent to the service's binder, so
 * screens that bind reach the instance the test inspects. Tests click controls or call seek-bar
 * listeners, run the main looper, and check the service, its notification and the recorded start
 * and stop intents.
 */
package com.fennorix.coran.services;

import static com.fennorix.coran.TestSupport.installDatabase;
import static com.fennorix.coran.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.AudioPlayer;
import com.fennorix.coran.activities.ListAyatsFromSourate;
import com.fennorix.coran.bo.RecitationInfos;
import com.fennorix.coran.bo.Sourate;
import com.fennorix.coran.ui.Panel;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
	private Application mApp;
	private NotificationManager mNotifications;
	/**
	 * Recitation id 1, whose reciter name the ticker assertion below expects.
	 */
	private final RecitationInfos mGhamdi = RecitationInfos.getRecitationInfosById(1);

	@Before
	public void setUp() throws Exception {
		mApp = installDatabase();
		mNotifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Host's part: the mp3 that the test made is registered with Robolectric's media player. */
	private String download(int pSourate, RecitationInfos pBy) throws Exception {
		// The path comes from the app's own rule for this sourate and recitation, so the service
		// finds the file; its folder may not exist yet.
		File mp3 = new File(Sourate.getInstanceById(mApp, pSourate).getMp3FilePath(mApp, pBy));
		mp3.getParentFile().mkdirs();
		Files.write(mp3.toPath(), new byte[] { 1, 2, 3 });
		// The bytes are arbitrary: the player shadow takes the 180000 ms duration from this
		// MediaInfo, which the player screen shows as 03:00, and the 0 means no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mp3.getPath()), new ShadowMediaPlayer.MediaInfo(180000, 0));
		return mp3.getPath();
	}

	/** Starts the service as the host does with the intent the app sent, and hands its binder to bindService. */
	private ServiceController<PlayerAudioService> play(int pSourate, int pPosition) {
		Sourate.getInstanceById(mApp, pSourate).startAudioPlayerService(mApp, mGhamdi, pPosition);
		ServiceController<PlayerAudioService> service = Robolectric
				.buildService(PlayerAudioService.class, shadowOf(mApp).getNextStartedService()).create().startCommand(0, 1);
		shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(new Intent(mApp, PlayerAudioService.class),
				new ComponentName(mApp, PlayerAudioService.class), service.get().onBind(null));
		return service;
	}

	private String notificationTime(int pSourate) {
		// Notifications are looked up with the sourate number as id; the remote content view is
		// inflated to read its time text.
		Notification n = shadowOf(mNotifications).getNotification(pSourate);
		TextView time = n.contentView.apply(mApp, null).findViewById(R.id.notif_audio_time);
		return time.getText().toString();
	}

	@Test
	public void serviceShowsAnOngoingNotificationThatAdvancesUntilStop() throws Exception {
		download(18, mGhamdi);
		// Starting at 60000 ms and advancing the clock by 5 s gives 65000 ms, shown as 01:05 once
		// the notification is refreshed, which waitFor polls for.
		ServiceController<PlayerAudioService> service = play(18, 60000);
		assertTrue(service.get().isPlaying());
		assertEquals(60000, service.get().getPlayerProgression());
		Notification n = shadowOf(mNotifications).getNotification(18);
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertEquals("The Cave, recited by Sheikh Sa'ad Al-Ghamdi", n.tickerText.toString());
		assertEquals(18, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("params_id_sourate", 0));

		ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
		waitFor(() -> "01:05".equals(notificationTime(18)));

		// A second start with recitation 2 goes to the running service; notification 18 remains,
		// and its intent now names recitation 2.
		download(18, RecitationInfos.getRecitationInfosById(2));
		Sourate.getInstanceById(mApp, 18).startAudioPlayerService(mApp, RecitationInfos.getRecitationInfosById(2), 0);
		service.get().onStartCommand(shadowOf(mApp).getNextStartedService(), 0, 2);
		n = shadowOf(mNotifications).getNotification(18);
		assertEquals(2, shadowOf(n.contentIntent).getSavedIntent().getIntExtra("params_id_recitation_infos", 0));

		// Destroying the service removes its notification.
		service.destroy();
		assertNull(shadowOf(mNotifications).getNotification(18));
	}

	@Test
	public void playerScreenPlaysPausesSeeksStopsAndCyclesImages() throws Exception {
		download(18, mGhamdi);
		ServiceController<PlayerAudioService> service = play(18, 0);
		Intent intent = new Intent(mApp, AudioPlayer.class).putExtra("params_id_sourate", 18)
				.putExtra("params_id_recitation_infos", 1);
		AudioPlayer player = Robolectric.buildActivity(AudioPlayer.class, intent).setup().get();
		assertEquals("03:00", ((TextView) player.findViewById(R.id.full_player_duration)).getText().toString());

		ImageButton play = player.findViewById(R.id.full_player_play_pause);
		// Each click toggles the service between paused and playing.
		play.performClick();
		assertFalse(service.get().isPlaying());
		play.performClick();
		assertTrue(service.get().isPlaying());
		SeekBar seek = player.findViewById(R.id.full_player_progress);
		// Seek progress is in milliseconds: 90000 becomes the service position after the main
		// looper runs.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 90000, true);
		ShadowLooper.idleMainLooper();
		assertEquals(90000, service.get().getPlayerProgression());

		ImageView image = player.findViewById(R.id.full_player_image);
		int first = shadowOf(image.getDrawable()).getCreatedFromResId();
		// Seven seconds of looper time are enough for the image to move to another drawable
		// resource.
		ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
		assertNotEquals(first, shadowOf(image.getDrawable()).getCreatedFromResId());

		// After the stop intent is checked, the test destroys the service itself and clears the
		// started intents, so play must start a new one for sourate 18.
		player.findViewById(R.id.full_player_stop).performClick();
		assertEquals(PlayerAudioService.class.getName(),
				shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		shadowOf(mApp).clearStartedServices();
		play.performClick();
		assertEquals(18, shadowOf(mApp).getNextStartedService().getIntExtra("params_id_sourate", 0));
	}

	@Test
	public void sourateScreenPanelControlsTheBoundPlayer() throws Exception {
		download(1, mGhamdi);
		ServiceController<PlayerAudioService> service = play(1, 0);
		Intent intent = new Intent(mApp, ListAyatsFromSourate.class).putExtra("sourate_id", 1);
		ListAyatsFromSourate screen = Robolectric.buildActivity(ListAyatsFromSourate.class, intent).setup().get();
		Panel panel = screen.findViewById(R.id.audioPlayerPanel);
		// With sourate 1 already playing, the panel is open once the screen is set up.
		assertTrue(panel.isOpen());

		screen.findViewById(R.id.player_play_pause).performClick();
		assertFalse(service.get().isPlaying());
		screen.findViewById(R.id.player_play_pause).performClick();
		assertTrue(service.get().isPlaying());
		SeekBar seek = screen.findViewById(R.id.player_progress);
		// 3000 ms reaches the bound service.
		shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 3000, true);
		ShadowLooper.idleMainLooper();
		assertEquals(3000, service.get().getPlayerProgression());

		AudioManager audio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
		// From volume 5, lower gives 4 and higher returns to 5, one step per click.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		int volume = 5;
		screen.findViewById(R.id.player_sound_lower).performClick();
		assertEquals(volume - 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		screen.findViewById(R.id.player_sound_higher).performClick();
		assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		screen.findViewById(R.id.player_stop).performClick();
		assertEquals(PlayerAudioService.class.getName(),
				shadowOf(mApp).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		shadowOf(mApp).clearStartedServices();
		screen.findViewById(R.id.player_play_pause).performClick();
		assertEquals(1, shadowOf(mApp).getNextStartedService().getIntExtra("params_id_sourate", 0));
	}

	@Test
	public void playWithoutTheFileOffersTheDownload() {
		// Binding fails and sourate 2 has no downloaded file, so the play click shows the download
		// warning dialog.
		shadowOf(mApp).declareComponentUnbindable(new ComponentName(mApp, PlayerAudioService.class));
		Intent intent = new Intent(mApp, ListAyatsFromSourate.class).putExtra("sourate_id", 2);
		ListAyatsFromSourate screen = Robolectric.buildActivity(ListAyatsFromSourate.class, intent).setup().get();
		screen.findViewById(R.id.player_play_pause).performClick();
		assertEquals(mApp.getString(R.string.dl_warn_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}
}
