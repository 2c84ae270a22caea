/*
 * Holds one user's leaderboard score entry as public mutable fields and gives it a one-line text
 * form.
 */
package com.garbevan.api.db;

public class LeaderboardRecord {
    public long recordId;
    public int userId;
    public int leaderboardId;
    public String scoreAt;
    public boolean isDelta;
    public long score;
    public long commitScore;
    public boolean isUpSynced;
    public String upSyncHash;
    public String dateKey;

    public LeaderboardRecord() {
    }

    /**
     * Booleans print as TRUE or FALSE; leaderboardId, scoreAt, upSyncHash and dateKey are left out
     * of the text.
     */
    public String toString() {
        return String.format("ID:%d USER:%d DELTA:%s SCORE:%d COMMIT:%d COMMITED:%s", new Object[]{Long.valueOf(this.recordId), Integer.valueOf(this.userId), this.isDelta?"TRUE":"FALSE", Long.valueOf(this.score), Long.valueOf(this.commitScore), this.isUpSynced?"TRUE":"FALSE"});
    }
}
