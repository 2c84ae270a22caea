/*
 * Reads the score of an unsynced delta row for one user and leaderboard, limited to rows whose id
 * is at most a given record id, into slot 0 of an array the caller supplies.
 */
package com.garbevan.api.db;

import android.database.Cursor;

import com.garbevan.Leaderboard;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

class SumUnsentCommitDeltasCommand implements LocalDB.Command {

	final LocalLeaderboardDB owner;
	private final int userId;
	private final Leaderboard leaderboard;
	private final int recordId;
	private final int[] result;

	SumUnsentCommitDeltasCommand(LocalLeaderboardDB owner, int userId, Leaderboard leaderboard, int recordId, int[] result) {
		this.owner = owner;
		this.userId = userId;
		this.leaderboard = leaderboard;
		this.recordId = recordId;
		this.result = result;
	}
	
	@Override
	public void execute(SQLiteDatabase database) {
	    Cursor cursor = null;
	    try {
	    	// Matches rows with up_sync_at null, delta = 1 and id <= recordId; for example,
	    	// recordId 7 admits ids 1 to 7 but not 8. No order is given.
	    	cursor = database.query(
				"leaderboard_scores", 
				new String[] { "score" }, 
				"user_id = ? and leaderboard_id = ? and up_sync_at is null and delta = 1 and id <= ?", 
				new String[] {
						String.valueOf(userId),
						String.valueOf(leaderboard.getLeaderboardId()),
						String.valueOf(recordId)
				},
				null, null, null);
			// Only the first row the cursor returns is read, as an int; with no match, result[0]
			// keeps the caller's 0.
			if (cursor.moveToNext()) {
				result[0] = cursor.getInt(0); 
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
