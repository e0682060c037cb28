/*
 * Wraps a DatabaseHelper for the database named "GoScore" and keeps the most recently constructed
 * instance for getInstance, which returns null before any construction. open() must run before
 * execSQL, since db stays null until then.
 */
package com.evrotia.app.score;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class Database {

	private static Database instance;
	private static final String DATABASE_NAME = "GoScore";

	private final Context context;
	private DatabaseHelper DBHelper;
	public SQLiteDatabase db;

	public Database(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context, DATABASE_NAME);
		instance = this;
	}

	public static Database getInstance() {
		return instance;
	}

	public Database open() {
		this.db = this.DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		this.DBHelper.close();
	}

	public void execSQL(String sql) {
		this.db.execSQL(sql);
	}
}
