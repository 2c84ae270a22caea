/*
 * Fills the caller's LeaderboardRecord from the user's newest leaderboard_scores row on a
 * leaderboard, taking its revised score and id. If there is no such row, or the query throws, the
 * record is left as the caller passed it.
 */
package com.garbevan.api.db;

import android.database.Cursor;

import com.garbevan.Leaderboard;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

class GetCurrentScoreOnLeaderboardCommand implements LocalDB.Command {
	private final Leaderboard leaderboard;
	private final int userId;
	private final LeaderboardRecord result;

	GetCurrentScoreOnLeaderboardCommand(LocalLeaderboardDB parent, int userId, Leaderboard lb,
			com.garbevan.api.db.LeaderboardRecord result) {
		this.userId = userId;
		this.leaderboard = lb;
		this.result = result;
	}

	public void execute(SQLiteDatabase db){
		Cursor c = null;
		try {
			c = db.query("leaderboard_scores", new String[] { "revised_score", "id" },
					"user_id = ? and leaderboard_id = ?",
							new String[] {String.valueOf(userId), String.valueOf(leaderboard.getLeaderboardId())}, null, null, "id desc limit 1");
			// Ordering by id descending with limit 1 makes the first row the one with the highest
			// id; the leaderboard and user ids are copied only when that row exists.
			if(c.moveToFirst()) {
				result.score = c.getLong(0);
				result.recordId = c.getLong(1);
				result.leaderboardId = leaderboard.getLeaderboardId();
				result.userId = userId;
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}  catch (IllegalStateException ie){
			ie.printStackTrace();
		}finally{
			if ( c != null && !c.isClosed() ){
				c.close();
			}
		}
	}
}
