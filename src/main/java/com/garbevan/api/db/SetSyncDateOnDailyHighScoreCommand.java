/*
 * Marks one daily high score row as synced, chosen by the record id of the given
 * LeaderboardRecord. It stamps up_sync_at and stores result as the revised score, so the unsent
 * daily queries skip the row from then on.
 */
package com.garbevan.api.db;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteStatement;

class SetSyncDateOnDailyHighScoreCommand implements LocalDB.Command {
	private final long result;
	private final LeaderboardRecord synchronizedScore;

	SetSyncDateOnDailyHighScoreCommand(LocalLeaderboardDB parent, long result, LeaderboardRecord synchronizedScore) {
		this.result = result;
		this.synchronizedScore = synchronizedScore;
	}

	public void execute(SQLiteDatabase db){
		db.beginTransaction();
		try {
			String query = "UPDATE leaderboard_dailyhighscores SET up_sync_at = current_timestamp, revised_score = ? WHERE id = ?";
			SQLiteStatement state = db.compileStatement(query);

			state.bindLong(1, result);
			state.bindLong(2, synchronizedScore.recordId);

			state.execute();
			state.close();
			// An SQLiteException skips this line, so endTransaction rolls the update back.
			db.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
}
