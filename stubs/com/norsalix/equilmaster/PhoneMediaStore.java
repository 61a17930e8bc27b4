package com.norsalix.equilmaster;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * Stand-in for the phone's media library, the MediaStore provider of authority "media": its audio
 * rows live in an in-memory SQLite table, and Robolectric's MediaPlayer is told the duration of
 * each song added, so that it can play it. It serves no album art.
 */
public class PhoneMediaStore extends ContentProvider {

	SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("create table audio (_id integer primary key, title text, artist text, "
				+ "duration integer, album_id integer, _data text, _display_name text)");
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri song = ContentUris.withAppendedId(uri, db.insert("audio", null, values));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(getContext(), song),
				new MediaInfo(values.getAsInteger("duration"), 0));
		return song;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// Deletes nothing and gives 0 here, unlike the real media library, which removes the
		// matching rows.
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
