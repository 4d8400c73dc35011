/*
 * Keeps one shared SQLite database for the SDK, with a chat table and a chat_message table created
 * on first use. getInstance builds a single adapter lazily under a class lock and opens it on
 * every call. open creates the helper once and takes a writable database from it. close shuts the
 * helper and clears the handle, and getDB opens the database again when that handle is null.
 */
package com.zenmeza.android.sdk.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * @hide
 */
public class PTDBAdapter {

	private static final String DATABASE_NAME = "zenmeza_sdk.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Volatile so that the unlocked null check in getInstance sees a fully built adapter when
	 * another thread created it.
	 */
	private static volatile PTDBAdapter singleton = null;

	private final Context mCtx;
	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;

	/**
	 * Returns the one shared adapter. The context from the first call is kept for all later ones,
	 * and every call makes sure its one database is open before returning.
	 */
	public static PTDBAdapter getInstance(Context ctx) {

		if (singleton == null) {
			synchronized (PTDBAdapter.class) {
				// The second check inside the lock stops two threads that both passed the first
				// check from building two adapters.
				if (singleton == null) {
					singleton = new PTDBAdapter(ctx);
				}
			}
		}
		// Runs even when the database is already open, so every caller gets a live handle back.
		singleton.open();
		return singleton;
	}

	public PTDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	// ---opens the database---
	public synchronized PTDBAdapter open() throws SQLException {
		// The helper is built once and kept, so repeated open calls reuse it.
		if (mDbHelper == null) {
			mDbHelper = new DatabaseHelper(mCtx);
		}
		// After close, this call reopens the database file through the same helper.
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	// ---closes the database---
	public void close() {
		mDbHelper.close();
		// Clearing the handle is what lets getDB tell that the database was closed and reopen it.
		mDb = null;
	}

	// ---gets the database, opening it if needed---
	public SQLiteDatabase getDB() {
		if (mDb == null) {
			open();
		}
		return mDb;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		private Context ctx = null;

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			ctx = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			String CHAT_TABLE = "create table chat (chat_id varchar(200), "
					+ "username varchar(100), opposite varchar(100), "
					+ "is_group int, belonging varchar(1000));";

			String CHAT_MESSAGES_TABLE = "create table chat_message (message_id varchar(100), "
					+ "payload varchar(5000), is_group int, is_read int, "
					+ "msg_from varchar(100), msg_to varchar(100), timestamp"
					+ " BIGINT, extend_attributes varchar(5000), belonging varchar(1000), "
					+ "extend_info1 varchar(5000), extend_info2 varchar(5000), "
					+ "extend_info3 varchar(5000));";
			// Both statements share one try, so if the first fails the second is skipped, and the
			// error is only printed.
			try {
				db.execSQL(CHAT_MESSAGES_TABLE);
				db.execSQL(CHAT_TABLE);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

}
