/*
 * Adds one unsynced daily high score row and writes its new row id into result[0]. The row gets a
 * fresh up-sync hash from the parent and no up_sync_at, so the unsent daily high score queries
 * pick it up.
 */
package com.garbevan.api.db;

import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

class InsertDailyHighscoreCommand implements LocalDB.Command {
	private final LocalLeaderboardDB parent;
	private final int leaderboardId;
	private final int userId;
	private final long score;
	private final String dateKey;
	private final long commitScore;
	private final long[] result;
	private final boolean delta;

	InsertDailyHighscoreCommand(LocalLeaderboardDB parent, int leaderboardId, int userId, long score, String dateKey, boolean delta, long commitScore, long[] result) {
		this.parent = parent;
		this.leaderboardId = leaderboardId;
		this.userId = userId;
		this.score = score;
		this.dateKey = dateKey;
		this.delta = delta;
		this.commitScore = commitScore;
		this.result = result;
	}

	public void execute(SQLiteDatabase db){
		// scored_at is the device's local time in the yyyy-MM-dd HH:mm:ss pattern, taken when the
		// command runs.
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		try{
			ContentValues v = new ContentValues();
			v.put("leaderboard_id", leaderboardId);
			v.put("user_id", userId);
			v.put("score", score);
			v.put("scored_at", sdfDate.format(new Date()));
			v.put("date_key", dateKey);
			v.put("delta", delta ? 1 : 0);
			v.put("up_sync_hash", parent.newHashKey());
			v.put("commit_score", commitScore);
			// insertOrThrow raises SQLiteException on failure; it is caught, and result[0] keeps
			// the caller's value.
			long id = db.insertOrThrow("leaderboard_dailyhighscores", null, v);
			result[0] = id ; 
		} catch (SQLiteException e) {
			e.printStackTrace();
		}
	}
}
