/*
 * Drives the player screen and the bound MusicService through the fixture's three songs, whose
 * indexes in title order are 0 Blue Harbour (185000 ms), 1 Copper Sky (61000 ms) and 2 Morning
 * Fields (242000 ms). Clicks and taps go through the views, and the main looper is idled so that
 * the service's state, the notification and the screen can be read afterwards. Other tests call
 * onCompletion, onError and the focus listener directly to reach cases that would otherwise need
 * real time or another app.
 */
package com.norsalix.equilmaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAudioManager;

import java.io.ByteArrayInputStream;

public class PlayerTest extends AppFixture {

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	String notificationText() {
		NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service posts its notification under id 1, with the song title as content text.
		return shadowOf(shadowOf(manager).getNotification(1)).getContentText().toString();
	}

	/**
	 * The songs were added as Blue Harbour, Morning Fields, Copper Sky, so the title order of
	 * songs_arr shows the service sorts them when it loads.
	 */
	@Test
	public void start_showsPlayerAndPresetsAndBindsTheService() {
		assertTrue(player.isVisible());
		assertTrue(activity.findViewById(R.id.musiclayout).isShown());
		assertTrue(activity.findViewById(R.id.rock).isShown());
		// The fragment plays through the bound service, which has loaded the songs.
		assertArrayEquals(new String[] {"Blue Harbour", "Copper Sky", "Morning Fields"}, service.songs_arr);
	}

	@Test
	public void songList_showsTheSongsInTitleOrder_andBackReturnsToThePlayer() {
		View playerView = activity.findViewById(R.id.musiclayout);
		View songs = activity.findViewById(R.id.songslist);

		click(R.id.songlist);
		assertTrue(songs.isShown());
		// The list and the player share the screen by turning each other's visibility to GONE.
		assertEquals(View.GONE, playerView.getVisibility());
		ListView list = (ListView) activity.findViewById(R.id.songs_list);
		String[] shown = new String[list.getAdapter().getCount()];
		for (int i = 0; i < shown.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown[i] = ((TextView) row.findViewById(R.id.song_title)).getText().toString();
		}
		// The list rows show the display names, with the file extension, not the titles.
		assertArrayEquals(new String[] {"Blue Harbour.mp3", "Copper Sky.mp3", "Morning Fields.mp3"}, shown);

		click(R.id.backbtn);
		assertTrue(playerView.isShown());
		assertEquals(View.GONE, songs.getVisibility());
	}

	@Test
	public void tappingASong_playsIt_andTheScreenAndNotificationFollow() {
		tapSong(2);
		// One second of idling moves the start time to 0:01; 242000 ms gives 242 seconds, shown as
		// 4:02.
		idleFor(1000);

		assertTrue(service.mPlayer.isPlaying());
		assertEquals(MusicService.State.Playing, service.mState);
		assertEquals("Morning Fields", notificationText());
		assertEquals("Morning Fields", text(R.id.songname));
		assertEquals("0:01", text(R.id.starttime));
		assertEquals("4:02", text(R.id.totaltime));
		SeekBar timebar = (SeekBar) activity.findViewById(R.id.timebar);
		// The time bar counts in milliseconds, so its max is the song's duration.
		assertEquals(242000, timebar.getMax());
		assertEquals(service.mPlayer.getCurrentPosition(), timebar.getProgress(), 100);
	}

	@Test
	public void playButton_startsPausesAndResumes_andItsImageFollows() {
		// With no song picked yet, play starts the first one in the list.
		click(R.id.play);
		assertTrue(service.mPlayer.isPlaying());
		assertEquals("Blue Harbour", text(R.id.songname));
		assertEquals(R.drawable.pausebtn_selector, imageOf(R.id.play));

		// Pausing gives up the focus and drops the foreground notification; resuming restores it.
		click(R.id.play);
		assertFalse(service.mPlayer.isPlaying());
		assertEquals(R.drawable.playbtn_selector, imageOf(R.id.play));
		// NoFocusNoDuck shows the focus was given up on pause.
		assertEquals(MusicService.AudioFocus.NoFocusNoDuck, service.mAudioFocus);
		assertTrue(shadowOf(service).isForegroundStopped());

		click(R.id.play);
		assertTrue(service.mPlayer.isPlaying());
		assertEquals(R.drawable.pausebtn_selector, imageOf(R.id.play));
		assertFalse(shadowOf(service).isForegroundStopped());
		// Resuming posts the foreground notification again with the same song.
		assertEquals("Blue Harbour", shadowOf(shadowOf(service).getLastForegroundNotification()).getContentText());
	}

	@Test
	public void pausingWhileTheSongLoads_keepsItPaused_andAnErrorStopsThePlayer() {
		View play = activity.findViewById(R.id.play);
		play.performClick();
		// The second click lands while the song is still being prepared, before any idling.
		play.performClick();
		idleFor(1000);
		// Once preparing ends, the song stays paused instead of starting.
		assertEquals(MusicService.State.Paused, service.mState);
		assertFalse(service.mPlayer.isPlaying());
		click(R.id.play);
		assertTrue(service.mPlayer.isPlaying());

		// An error releases the player, so mPlayer becomes null and the state Stopped.
		service.onError(service.mPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		idleFor(1000);
		assertEquals(MusicService.State.Stopped, service.mState);
		assertNull(service.mPlayer);
	}

	@Test
	public void albumArtThatIsNoPicture_showsTheSongIcon() {
		// The album art of album 1 is three bytes that decode to no picture.
		shadowOf(activity.getContentResolver()).registerInputStream(service.getImageUri(1L),
				new ByteArrayInputStream(new byte[] {1, 2, 3}));
		tapSong(0);
		assertTrue(service.mPlayer.isPlaying());
		// With no decodable art the song icon, 72 pixels wide, is used instead.
		assertEquals(72, AudioFile.bmp.getWidth());
	}

	@Test
	public void withNoSongs_theButtonsPlayNothing() {
		activity = PhoneStart.start(false);
		service = MainActivity.eqFragment.mService;
		click(R.id.play);
		click(R.id.next);
		click(R.id.prev);
		// With an empty list none of the buttons creates a player.
		assertNull(service.mPlayer);
	}

	@Test
	public void aClosedScreen_isNoLongerUpdated() {
		tapSong(0);
		EqualizerFragment closed = player;
		activity.recreate();
		idleFor(3000);
		// The old fragment keeps the max of Blue Harbour, 185000 ms, after three seconds of
		// playing.
		assertEquals(185000, closed.seekbar.getMax());
	}

	@Test
	public void nextAndPrevious_moveThroughTheList() {
		tapSong(0);
		click(R.id.next);
		assertEquals("Copper Sky", AudioFile.song_name);
		assertTrue(service.mPlayer.isPlaying());
		click(R.id.prev);
		assertEquals("Blue Harbour", AudioFile.song_name);
		assertEquals("Blue Harbour", text(R.id.songname));
	}

	@Test
	public void nextAndPrevious_wrapAround_repeatReplays_shuffleStaysInTheList() {
		tapSong(0);
		// Previous from index 0 wraps to the last song, index 2.
		click(R.id.prev);
		assertEquals("Morning Fields", AudioFile.song_name);
		click(R.id.next);
		// Next from the last song wraps to index 0.
		assertEquals("Blue Harbour", AudioFile.song_name);

		click(R.id.repeat);
		click(R.id.next);
		// With repeat on, both next and previous keep the current song.
		assertEquals("Blue Harbour", AudioFile.song_name);
		click(R.id.prev);
		assertEquals("Blue Harbour", AudioFile.song_name);

		click(R.id.shuffel);
		for (int i = 0; i < 10; i++) {
			click(R.id.next);
			assertEquals(service.songs_arr[service.i], AudioFile.song_name);
			// Under shuffle, each pick keeps the title and id of AudioFile in step with the
			// service's index.
			assertEquals(service.id_arr[service.i].longValue(), AudioFile.id);
		}
	}

	@Test
	public void repeatAndShuffle_excludeEachOther_andTheEndOfASongFollowsTheMode() {
		click(R.id.repeat);
		assertEquals(1, EqualizerFragment.rpt);
		assertEquals(R.drawable.repeat_active, imageOf(R.id.repeat));
		click(R.id.shuffel);
		assertEquals(0, EqualizerFragment.rpt);
		assertEquals(1, EqualizerFragment.shffl);
		assertEquals(R.drawable.repeat, imageOf(R.id.repeat));
		assertEquals(R.drawable.shuffle_active, imageOf(R.id.shuffel));
		// The last click turns repeat back on, so the song below should replay.
		click(R.id.repeat);
		assertEquals(0, EqualizerFragment.shffl);
		assertEquals(R.drawable.shuffle, imageOf(R.id.shuffel));

		tapSong(1);
		// 62 seconds pass the 61000 ms of Copper Sky, so its end is reached and repeat starts it
		// again.
		idleFor(62000);
		assertEquals("Copper Sky", AudioFile.song_name);
		assertTrue(service.mPlayer.isPlaying());
	}

	@Test
	public void onCompletion_advances_shufflesInTheList_andWrapsAfterTheLastInEveryMode() {
		tapSong(0);
		// With neither mode on, completion moves from index 0 to 1.
		service.onCompletion(service.mPlayer);
		assertEquals("Copper Sky", AudioFile.song_name);

		EqualizerFragment.shffl = 1;
		service.onCompletion(service.mPlayer);
		assertEquals(service.songs_arr[service.i], AudioFile.song_name);

		for (int mode = 0; mode < 3; mode++) {
			// Mode 0 is plain, 1 repeat and 2 shuffle.
			EqualizerFragment.rpt = mode == 1 ? 1 : 0;
			EqualizerFragment.shffl = mode == 2 ? 1 : 0;
			service.i = 2;
			service.onCompletion(service.mPlayer);
			assertEquals(0, service.i);
			// In each of the three modes, completion of the last song gives index 0.
			assertEquals("Blue Harbour", AudioFile.song_name);
		}
	}

	@Test
	public void draggingTheTimeBar_seeksTheSong() {
		tapSong(2);
		click(R.id.backbtn);
		SeekBar timebar = (SeekBar) activity.findViewById(R.id.timebar);
		// x is the middle of the track between the paddings, half of 242000 ms.
		float x = timebar.getPaddingLeft() + (timebar.getWidth() - timebar.getPaddingLeft() - timebar.getPaddingRight()) / 2f;
		long now = SystemClock.uptimeMillis();
		timebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
		timebar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 5, 0));
		idleFor(0);

		// The 2000 ms margin covers the rounding of the touch and the time already played.
		assertEquals(121000, service.mPlayer.getCurrentPosition(), 2000);
	}

	@Test
	public void focusLoss_pauses_duckingKeepsPlaying_andRegainResumes() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		click(R.id.play);
		// The last focus request shows the stream and the listener that AudioFocusHelper
		// registered.
		ShadowAudioManager.AudioFocusRequest request = shadowOf(audio).getLastAudioFocusRequest();
		assertEquals(AudioManager.STREAM_MUSIC, request.streamType);
		assertEquals(MusicService.AudioFocus.Focused, service.mAudioFocus);
		AudioManager.OnAudioFocusChangeListener focus = request.listener;

		// A full loss pauses and a gain resumes playback.
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
		assertFalse(service.mPlayer.isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
		assertTrue(service.mPlayer.isPlaying());
		focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
		assertTrue(service.mPlayer.isPlaying());
		// Ducking keeps playing with the left volume at DUCK_VOLUME.
		assertEquals(service.DUCK_VOLUME, shadowOf(service.mPlayer).getLeftVolume(), 0);
	}

	@Test
	public void volumeKeys_controlTheMusicStream() {
		// Volume keys on this screen change the music stream.
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
	}
}
