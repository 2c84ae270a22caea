/*
 * Sets result[0] to true when the user has at least one unsynced row with delta 0, meaning an
 * absolute score, on a leaderboard in leaderboard_scores.
 */
package com.garbevan.api.db;

import android.database.Cursor;

import com.garbevan.Leaderboard;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

class HasUnsentAbsoluteScoreCommitCommand implements LocalDB.Command {
	private final Leaderboard leaderboard;
	private final int userId;
	private final boolean[] result;

	HasUnsentAbsoluteScoreCommitCommand(LocalLeaderboardDB parent, int userId, Leaderboard lb,
			boolean[] result){
		this.userId = userId;
		this.leaderboard = lb;
		this.result = result;
	}

	public void execute(SQLiteDatabase db){
		Cursor c = null;
		try {
			c = db.query("leaderboard_scores", new String[] { "id" },
					"user_id = ? and leaderboard_id = ? and up_sync_at is null and delta = 0",
							new String[] {String.valueOf(userId), String.valueOf(leaderboard.getLeaderboardId())}, null, null, null);
			// The loop stops at the first match and never writes false, so with no match, or on an
			// error, the slot keeps the caller's value.
			while(c.moveToNext()) {
				result[0] = true;
				break;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		} catch (IllegalStateException ie){
			ie.printStackTrace();
		}finally{
			if ( c != null && !c.isClosed() ){
				c.close();
			}
		}
	}
}
