package com.garbevan.api.db;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

public class LocalDBHelper extends SQLiteOpenHelper {

	private static final String dbFileName = "pn_local.secure.sqlite";

	private SQLiteDatabase database;
	private String password;

	public LocalDBHelper(Context context, int key, String password) {
		super(context, dbFileName, null, key);
		this.password = password;
		SQLiteDatabase.loadLibs(context);
		this.database = getWritableDatabase(this.password);
	}

	public SQLiteDatabase getDatabase() {
		if (!database.isOpen()) {
			database = getWritableDatabase(this.password);
		}
		return database;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			// schema roll up by first install
			db.execSQL(
					"create table migration_info (" +
					"key string, " +
					"version integer" +
					");"
			);
			db.execSQL(
					"create table unlocked_achievements ("
					+ "id integer, "
					+ "user_id integer, "
					+ "unlocked_at datetime, "
					+ "retry_count integer, "
					+ "retry_reason_code integer"
					+ ");"
			);
			db.execSQL(
					"create table leaderboard_scores ("
					+ "id integer primary key, " // as client's scores uid
					// ... server model
					+ "scored_at datetime, " // as original score's timestamp
					+ "user_id integer, "
					+ "leaderboard_id integer, "
					+ "score integer, "
					+ "delta integer, "
					// ... client model
					+ "up_sync_at datetime, "  // Not need index
					+ "up_sync_fail_at datetime, " // Not need index
					+ "down_sync_at datetime, "
					// ... sync related columns
					+ "commit_score integer, "
					+ "revised_score integer"
					+ ");"

			);

			// daily scores are kept apart from general scores
			db.execSQL(
					"create table leaderboard_dailyhighscores ("
					+ "id integer primary key, "
					+ "scored_at datetime, "
					+ "user_id integer, "
					+ "leaderboard_id integer, "
					+ "score integer, "
					+ "date_key text, "
					+ "delta integer, "
					+ "up_sync_at datetime, " // Not need index
					+ "up_sync_fail_at datetime, " // Not need index
					+ "up_sync_hash text, " // Not need hash index
					+ "down_sync_at datetime, " // Not needed index
					+ "commit_score integer, "
					+ "revised_score integer"
					+ ");"
			);
			db.execSQL(
					"create table item_acquirements ("
					+ "id integer primary key, " // as client's id
					// ... server model
					+ "created_at datetime, " // as entry's timestamp
					+ "user_id integer, "
					+ "item_id text, "
					+ "quantity integer, " // original addition for item acquisitions
					+ "revised_quantity integer, "
					+ "revised_at datetime" // for item quantity fixation
					+ ");"
			);
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
