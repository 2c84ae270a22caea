/*
 * Reads the revised_score of the newest leaderboard_scores row that came from the server
 * (down_sync_at is set) for one user and leaderboard into slot 0 of an array the caller supplies.
 */
package com.garbevan.api.db;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

class GetLatestDownloadedScoreCommand implements LocalDB.Command {
	
	final LocalLeaderboardDB owner;
	private final int userId;
	private final int leaderboardId;
	private final long[] result;
	
	GetLatestDownloadedScoreCommand(LocalLeaderboardDB owner, int userId, int leaderboardId, long[] result){
		this.owner = owner;
		this.userId = userId;
		this.leaderboardId = leaderboardId;
		this.result = result;
	}
	
	@Override
	public void execute(SQLiteDatabase database) {
		Cursor cursor = null;
		try {
			// Newest means the latest scored_at, with ties broken by the highest id; the limit is
			// carried in the orderBy string. If nothing matches, result[0] keeps the caller's
			// value, which getLatestDownloadedScore sets to 0.
			cursor = database.query(
				"leaderboard_scores", 
				new String[] { "revised_score" }, 
				"user_id = ? and leaderboard_id = ? and down_sync_at is not null", 
				new String[] { String.valueOf(userId), String.valueOf(leaderboardId) }, 
				null, null, "scored_at desc, id desc limit 1");
			if (cursor.moveToFirst()) {
				result[0] = cursor.getLong(0);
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
