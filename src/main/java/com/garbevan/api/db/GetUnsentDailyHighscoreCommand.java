/*
 * Loads the user's oldest daily high score row without up_sync_at into a new LeaderboardRecord
 * stored in result[0]. SetSyncDateOnDailyHighScoreCommand sets up_sync_at, so marking a row synced
 * and querying again moves on to the next row in id order. With no such row, or on an error,
 * result[0] is left as the caller passed it.
 */
package com.garbevan.api.db;

import android.database.Cursor;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

class GetUnsentDailyHighscoreCommand implements LocalDB.Command {
    private final int userId;
    private final LeaderboardRecord[] result;

    GetUnsentDailyHighscoreCommand(LocalLeaderboardDB parent, int userId, LeaderboardRecord[] result) {
        this.userId = userId;
        this.result = result;
    }

    public void execute(SQLiteDatabase db){
        Cursor c = null;
        try {
            c = db.query("leaderboard_dailyhighscores", new String[] { "score", "id" , "scored_at", "date_key", "delta", "up_sync_hash", "commit_score", "leaderboard_id"},
                    "user_id = ? and up_sync_at is null",
                    new String[] {String.valueOf(userId)}, null, null, "id asc limit 1");
            while(c.moveToNext()) {
                result[0] = new LeaderboardRecord();
                result[0].score = c.getLong(0);
                result[0].recordId = c.getLong(1);
                result[0].scoreAt = c.getString(2);
                result[0].dateKey = c.getString(3);
                // The delta column is stored as 1 or 0; only 1 counts as a delta, and any other
                // value counts as an absolute score.
                result[0].isDelta = (1 == c.getInt(4));
                result[0].upSyncHash = c.getString(5);
                result[0].commitScore = c.getLong(6);
                result[0].leaderboardId = c.getInt(7);
                result[0].userId = userId;
                break;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (java.lang.IllegalStateException se){
            se.printStackTrace();
        }finally{
            if ( c != null && !c.isClosed() ){
                c.close();
            }
        }
    }
}
