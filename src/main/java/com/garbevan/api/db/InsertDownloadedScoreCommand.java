/*
 * Records a score received from the server as a new leaderboard_scores row in its own transaction,
 * storing the same value as both score and revised_score.
 */
package com.garbevan.api.db;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteStatement;

class InsertDownloadedScoreCommand implements LocalDB.Command {

	final LocalLeaderboardDB owner;
	private final int leadrboardId;
	private final int userId;
	private final long score;

	InsertDownloadedScoreCommand(LocalLeaderboardDB owner, int leadrboardId, int userId, long score) {
		this.owner = owner;
		this.leadrboardId = leadrboardId;
		this.userId = userId;
		this.score = score;
	}

	@Override
	public void execute(SQLiteDatabase database) {
		database.beginTransaction();
		try {
		    // Setting down_sync_at to current_timestamp makes this row visible to
		    // GetLatestDownloadedScoreCommand, which filters on down_sync_at is not null.
		    SQLiteStatement statement = database.compileStatement("insert into leaderboard_scores (leaderboard_id, user_id, score, revised_score, down_sync_at) values (?, ?, ?, ?, current_timestamp)");
		    statement.bindLong(1, leadrboardId);
		    statement.bindLong(2, userId);
		    statement.bindLong(3, score);
		    statement.bindLong(4, score);
		    statement.execute();
		    statement.close();
		    database.setTransactionSuccessful();
		} catch (SQLiteException e) {
			e.printStackTrace();
		} finally {
			database.endTransaction();			
		}
	}

}
