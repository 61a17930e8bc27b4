package com.norsalix.equilmaster;

import android.content.ContentUris;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

/** The song that plays now, shared by the player screen and MusicService. */
public class AudioFile {

	/** The MediaStore id, title and album art of the current song. */
	public static long id;
	public static String song_name;
	public static Bitmap bmp;

	private final long mediaId;

	public AudioFile(long mediaId) {
		this.mediaId = mediaId;
	}

	public Uri getUri() {
		// Built from the id given to this object, not from the static id.
		return ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, mediaId);
	}

	/** Gives a time in milliseconds as minutes and seconds, for example 65000 gives 1:05. */
	public static String formatDuration(int ms) {
		// Seconds are truncated, so 65999 also gives 1:05.
		int seconds = ms / 1000;
		return String.format("%d:%02d", seconds / 60, seconds % 60);
	}
}
