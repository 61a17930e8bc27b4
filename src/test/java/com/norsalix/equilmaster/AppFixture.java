package com.norsalix.equilmaster;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

/**
 * Starts the app as PhoneStart does, with the songs Blue Harbour (3:05), Copper Sky (1:01) and
 * Morning Fields (4:02) in title order, after clearing what an earlier test left in static fields.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppFixture {

	MainActivity activity;
	EqualizerFragment player;
	MusicService service;

	@Before
	public void startApp() {
		// Static fields outlive one test under Robolectric, so each is reset before the app
		// starts.
		EqualizerFragment.rpt = 0;
		EqualizerFragment.shffl = 0;
		MainActivity.name = new ArrayList<String>();
		MainActivity.id = new ArrayList<Long>();
		AudioFile.id = 0;
		AudioFile.song_name = null;
		// The equalizer's levels are static too; flat bands keep an earlier test's levels out.
		for (short band = 0; band < 5; band++)
			EqualizerFragment.mEqualizer.setBandLevel(band, (short) 0);
		activity = PhoneStart.start(true);
		player = MainActivity.eqFragment;
		service = player.mService;
	}

	void click(int id) {
		activity.findViewById(id).performClick();
		// 200 ms lets posted work and short delays run before the next check.
		idleFor(200);
	}

	/** Opens the song list and taps a song in it. */
	void tapSong(int position) {
		click(R.id.songlist);
		ListView list = (ListView) activity.findViewById(R.id.songs_list);
		// getChildAt needs the list laid out; the position also serves as the row id.
		list.performItemClick(list.getChildAt(position), position, position);
		idleFor(200);
	}

	void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	int imageOf(int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	int progressOf(int id) {
		return ((SeekBar) activity.findViewById(id)).getProgress();
	}
}
