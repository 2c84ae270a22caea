/*
 * Finds the newest daily high-score row for one user, leaderboard and date key and copies it into
 * slot 0 of an array the caller supplies. LocalLeaderboardDB.postScore reads that slot to decide
 * whether to add a new daily record.
 */
package com.garbevan.api.db;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

class GetHighestLeaderboardAtDateCommand implements LocalDB.Command{
	
	final LocalLeaderboardDB owner;
	private final int userId;
	private final int leaderboardId;
	private final String dateKey;
	/**
	 * A one-slot holder that stays null when no row matches or the query throws.
	 */
	private final LeaderboardRecord[] result;

	GetHighestLeaderboardAtDateCommand(LocalLeaderboardDB owner, int userId, int leaderboardId, String dateKey, LeaderboardRecord[] result) {
		this.owner = owner;
		this.userId = userId;
		this.leaderboardId = leaderboardId;
		this.dateKey = dateKey;
		this.result = result;
	}

	@Override
	public void execute(SQLiteDatabase database) {
		Cursor cursor = null;
		try {
			// The order by and limit are appended to the selection string, so SQLite applies them
			// after the WHERE terms and returns at most the row with the highest id.
			cursor = database.query(
				"leaderboard_dailyhighscores", 
				new String[] { "score", "delta", "up_sync_hash", "up_sync_at", "commit_score", "id"  },
				"user_id = ? and leaderboard_id = ? and date_key = ? order by id desc limit 1",
				new String[] { String.valueOf(userId), String.valueOf(leaderboardId), dateKey }, 
				null, null, null);
			if (cursor.moveToFirst()) {
				result[0] = new LeaderboardRecord();
				result[0].score = cursor.getLong(0);
				result[0].isDelta = cursor.getInt(1) == 1;
				result[0].leaderboardId = leaderboardId;
				result[0].userId = userId;
				result[0].upSyncHash = cursor.getString(2);
				// Only whether up_sync_at is non-null matters here, not its value.
				result[0].isUpSynced = !cursor.isNull(3);
				result[0].commitScore = cursor.getLong(4);
				result[0].recordId = cursor.getLong(5);
			}
		} catch(SQLiteException e) {
			e.printStackTrace();
		} catch(IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if(cursor != null && !cursor.isClosed())
				cursor.close();
		}
	}
	
}
