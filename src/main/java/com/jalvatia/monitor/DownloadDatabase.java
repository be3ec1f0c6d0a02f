/*
 * An SQLite helper over jalvatia_download.db at version 1. replace, update and delete each open
 * the writable database and pass their arguments straight to it.
 */
package com.jalvatia.monitor;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** The downloads: table config, one row a file, keyed by filename. */
public class DownloadDatabase extends SQLiteOpenHelper {

	private DownloadDatabase(Context context) {
		super(context.getApplicationContext(), "jalvatia_download.db", null, 1);
	}

	public static DownloadDatabase getInstance(Context context) {
		// Each call builds a new helper rather than sharing one, and all of them open the same
		// database file.
		return new DownloadDatabase(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// range_bytes holds the bytes already on disk; AppUtils.downloadApk fills it from the
		// file's length.
		db.execSQL("CREATE TABLE config (filename TEXT PRIMARY KEY, url TEXT, title TEXT, range_bytes INTEGER, status INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** Inserts the row, replacing the one with the same filename. */
	public long replace(String table, ContentValues values) {
		return getWritableDatabase().replace(table, null, values);
	}

	public int update(String table, ContentValues values, String where, String[] args) {
		return getWritableDatabase().update(table, values, where, args);
	}

	public int delete(String table, String where, String[] args) {
		return getWritableDatabase().delete(table, where, args);
	}
}
