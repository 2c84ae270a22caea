/*
 * Appends to the caller's list, as Integer values, each leaderboard id that has a daily high score
 * row for the user with no up_sync_at yet. The list is not cleared first.
 */
package com.garbevan.api.db;

import android.database.Cursor;

import java.util.ArrayList;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

class GetUnsentDailyHighScoreLeaderboardIdsCommand implements LocalDB.Command {
	private final int userId;
	private final ArrayList ids;

	GetUnsentDailyHighScoreLeaderboardIdsCommand(LocalLeaderboardDB parent, int userId, ArrayList ids) {
		this.userId = userId;
		this.ids = ids;
	}

	public void execute(SQLiteDatabase db){
		Cursor c = null;
		try {
			// Putting distinct in the column name makes each leaderboard id appear once, however
			// many unsent rows it has.
			c = db.query("leaderboard_dailyhighscores", new String[] { "distinct leaderboard_id" },
					"up_sync_at is null and user_id = ?",
							new String[] {String.valueOf(userId)}, null, null, null);
			while(c.moveToNext()) {
				ids.add(Integer.valueOf(c.getInt(0)));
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
