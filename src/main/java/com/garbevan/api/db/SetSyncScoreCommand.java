/*
 * Marks the user's newest leaderboard_scores row on a leaderboard as synced and stores result as
 * its revised score, but only when that row's score equals result. The id lookup and the update
 * share one transaction.
 */
package com.garbevan.api.db;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteStatement;

class SetSyncScoreCommand implements LocalDB.Command {
	private final int leaderboardId;
	private final int userId;
	private final long result;
	SetSyncScoreCommand(LocalLeaderboardDB parent, int leaderboardId, int userId, long result) {
		this.leaderboardId = leaderboardId;
		this.userId = userId;
		this.result = result;
	}

	public void execute(SQLiteDatabase db){
		Cursor c = null;
		db.beginTransaction();
		try {
			c = db.rawQuery("select id from leaderboard_scores where leaderboard_id = ? and user_id = ? order by id desc limit 1", new String[] {String.valueOf(leaderboardId), String.valueOf(userId)});
			if(c.moveToNext()) {
				long maxId = c.getLong(0);
				c.close();

				String query = "UPDATE leaderboard_scores SET revised_score = ? , up_sync_at = current_timestamp WHERE user_id = ? and leaderboard_id = ? and score = ? and id = ?";
				SQLiteStatement state = db.compileStatement(query);

				state.bindLong(1, result);
				state.bindLong(2, userId);
				state.bindLong(3, leaderboardId);
				state.bindLong(4, result);
				state.bindLong(5, maxId);

				state.execute();
				state.close();

			    // A newest row with score 300 and a result of 300 gets updated, while a result of
			    // 280 matches no row yet still commits. With no rows at all this line is skipped,
			    // and the empty transaction is rolled back.
			    db.setTransactionSuccessful();
			}
		} catch (SQLiteException e) {
			e.printStackTrace();
		}finally{
			if ( c != null && !c.isClosed() ){
				c.close();
			}
			db.endTransaction();
		}
	}
}
