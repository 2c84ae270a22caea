/*
 * Adds one locally posted score to leaderboard_scores in a transaction. The raw posted value is
 * stored apart from the adjusted high score that postScore works out.
 */
package com.garbevan.api.db;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteStatement;

class InsertNewScoreCommand implements LocalDB.Command {

	final LocalLeaderboardDB owner;
	private final int leaderboardId;
	private final int userId;
	private final long score;
	/**
	 * This is the running best from postScore, for example 105 after a delta of 5 on a max board
	 * that stood at 100.
	 */
	private final long revisedScore;
	private final boolean isDelta;

	InsertNewScoreCommand(LocalLeaderboardDB owner, int leaderboardId, int userId, long score, long revisedScore, boolean isDelta) {
		this.owner = owner;
		this.leaderboardId = leaderboardId;
		this.userId = userId;
		this.score = score;
		this.revisedScore = revisedScore;
		this.isDelta = isDelta;
	}

	@Override
	public void execute(SQLiteDatabase database) {
		database.beginTransaction();
		try {
			// revisedScore fills both commit_score and revised_score, and delta is stored as 1 or
			// 0, which matches the delta = 1 filter in SumUnsentCommitDeltasCommand.
			SQLiteStatement statement = database.compileStatement("insert into leaderboard_scores (scored_at, leaderboard_id, user_id, score, commit_score, revised_score, delta) values (current_timestamp, ?, ?, ?, ?, ?, ?)");
			statement.bindLong(1, leaderboardId);
			statement.bindLong(2, userId);
			statement.bindLong(3, score);
			statement.bindLong(4, revisedScore);
			statement.bindLong(5, revisedScore);
			statement.bindLong(6, isDelta ? 1 : 0);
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
