/*
 * Moves every leaderboard_scores row from one user id to another inside one transaction;
 * LocalLeaderboardDB uses it to hand rows recorded under id -1 to the current user.
 */
package com.garbevan.api.db;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;
import net.sqlcipher.database.SQLiteStatement;

class ChangeRecordOwnerCommand implements LocalDB.Command {

	final LocalLeaderboardDB owner;
	private final int newUserId;
	private final int oldUserId;

	/**
	 * The new id comes first and the old id second; changeRecordOwnerFrom passes memberId and then
	 * anonymousId in that order.
	 */
	ChangeRecordOwnerCommand(LocalLeaderboardDB owner, int newUserId, int oldUserId) {
		this.owner = owner;
		this.newUserId = newUserId;
		this.oldUserId = oldUserId;
	}

	@Override
	public void execute(SQLiteDatabase database) {
		database.beginTransaction();
		try {
			SQLiteStatement statement = database.compileStatement("UPDATE leaderboard_scores SET user_id = ? WHERE user_id = ?");
			statement.bindLong(1, newUserId);
			statement.bindLong(2, oldUserId);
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
