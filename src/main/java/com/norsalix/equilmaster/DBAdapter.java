/*
 * Keeps named equalizer presets in one SQLite table through a SQLiteOpenHelper. open() must come
 * before any insert, delete or query, since db is only set there, and close() closes the helper's
 * database. COLUMNS serves as both the query projection and the insert keys, so in every cursor
 * returned here index 0 is the row id, 1 to 5 are the bands and 6 is the name.
 */
package com.norsalix.equilmaster;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The saved presets: a row id, the five band values and the name, in that column order. */
public class DBAdapter {

	static final String DATABASE_NAME = "presets.db";
	static final String TABLE = "presets";
	static final String KEY_ROWID = "_id";
	static final String KEY_NAME = "name";
	static final String[] COLUMNS = {KEY_ROWID, "band1", "band2", "band3", "band4", "band5", KEY_NAME};

	final DatabaseHelper helper;
	SQLiteDatabase db;

	public DBAdapter(Context ctx) {
		helper = new DatabaseHelper(ctx);
	}

	static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			// Schema version 1; onCreate builds the table when the database file is first created.
			super(context, DATABASE_NAME, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE + " (" + KEY_ROWID + " integer primary key autoincrement, "
					+ "band1 integer, band2 integer, band3 integer, band4 integer, band5 integer, "
					+ KEY_NAME + " text not null)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	public void open() {
		db = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	public long insertPreset(String name, int b1, int b2, int b3, int b4, int b5) {
		ContentValues values = new ContentValues();
		int[] bands = {b1, b2, b3, b4, b5};
		for (int i = 0; i < bands.length; i++)
			values.put(COLUMNS[i + 1], bands[i]);
		values.put(KEY_NAME, name);
		// SQLiteDatabase.insert gives the new row id, or -1 if the insert fails.
		return db.insert(TABLE, null, values);
	}

	public boolean deletePreset(long rowId) {
		// True only if a row with that id existed and was removed.
		return db.delete(TABLE, KEY_ROWID + "=?", new String[] {String.valueOf(rowId)}) > 0;
	}

	public Cursor getAllPresets() {
		return db.query(TABLE, COLUMNS, null, null, null, null, null);
	}

	/** The preset's row, with the cursor already on it. */
	public Cursor getPreset(long rowId) {
		Cursor c = db.query(TABLE, COLUMNS, KEY_ROWID + "=?", new String[] {String.valueOf(rowId)},
				null, null, null);
		c.moveToFirst();
		return c;
	}
}
