package com.norsalix.equilmaster;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void start_showsPlayerAndPresetsAndBindsTheService() {
		MainActivity activity = PhoneStart.start();

		assertTrue(MainActivity.eqFragment.isVisible());
		assertTrue(activity.findViewById(R.id.musiclayout).isShown());
		assertTrue(activity.findViewById(R.id.rock).isShown());
		// The fragment plays through the bound service, which has loaded the songs.
		assertArrayEquals(new String[] {"Blue Harbour", "Copper Sky", "Morning Fields"},
				MainActivity.eqFragment.mService.songs_arr);
	}

	@Test
	public void songList_showsTheSongsInTitleOrder_andBackReturnsToThePlayer() {
		MainActivity activity = PhoneStart.start();
		View player = activity.findViewById(R.id.musiclayout);
		View songs = activity.findViewById(R.id.songslist);

		activity.findViewById(R.id.songlist).performClick();
		assertTrue(songs.isShown());
		assertEquals(View.GONE, player.getVisibility());
		ListView list = (ListView) activity.findViewById(R.id.songs_list);
		String[] shown = new String[list.getAdapter().getCount()];
		for (int i = 0; i < shown.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			shown[i] = ((TextView) row.findViewById(R.id.song_title)).getText().toString();
		}
		assertArrayEquals(new String[] {"Blue Harbour.mp3", "Copper Sky.mp3", "Morning Fields.mp3"}, shown);

		activity.findViewById(R.id.backbtn).performClick();
		assertTrue(player.isShown());
		assertEquals(View.GONE, songs.getVisibility());
	}
}
