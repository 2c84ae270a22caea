/*
 * Deletes the daily high score rows of one leaderboard, for every user, inside a transaction.
 */
package com.garbevan.api.db;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteStatement;

class DeleteDailyHighScoresCommand implements LocalDB.Command {
	private final int leaderboardId;

	DeleteDailyHighScoresCommand(LocalLeaderboardDB parent, int leaderboardId) {
		this.leaderboardId = leaderboardId;
	}

	public void execute(SQLiteDatabase db){
		db.beginTransaction();
		try {
			String query = "DELETE FROM leaderboard_dailyhighscores WHERE leaderboard_id = ?";
			SQLiteStatement state = db.compileStatement(query);

			state.bindLong(1, leaderboardId);

			state.execute();
			state.close();
			// This is reached only if the delete ran; an SQLiteException skips it, so
			// endTransaction rolls the transaction back.
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
}
