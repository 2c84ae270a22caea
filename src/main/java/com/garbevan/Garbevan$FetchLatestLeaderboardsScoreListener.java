package com.garbevan;

import java.util.List;

/**
 * The interface that is used to get the result of fetching user's recent score.
 * 
 * @see Garbevan#fetchLatestLeaderboardsScore(java.util.ArrayList, Garbevan$FetchLatestLeaderboardsScoreListener)
 */
public interface Garbevan$FetchLatestLeaderboardsScoreListener {
    /**
     * Called when the operation fails.
     * 
     * @param error indicates the cause of the failure.
     */
    void onFailure(GarbevanError error);
    /**
     * Called when the operation succeeds.
     * 
     * @param leaderboards List of recent scores.
     */
    void onSuccess(List leaderboards);
}
