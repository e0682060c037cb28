/*
 * Creates the cache table in whichever database file the caller names, so this one helper serves
 * both webviewCache.db and GoScoreCache.db with the same columns.
 */
package com.evrotia.app.score;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the named database and keeps in it the table cache, with the columns of the web cache
 * entries that MainScreen.ClearCache and readcache copy between webviewCache.db and
 * GoScoreCache.db.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS cache (_id INTEGER PRIMARY KEY, url TEXT,"
				+ " filepath TEXT, lastmodify TEXT, etag TEXT, expires INTEGER,"
				+ " expiresstring TEXT, mimetype TEXT, encoding TEXT, httpstatus INTEGER,"
				+ " location TEXT, contentlength INTEGER, contentdisposition TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade only re-runs the create statement, and IF NOT EXISTS leaves an existing table
		// and its rows as they are.
		onCreate(db);
	}
}
