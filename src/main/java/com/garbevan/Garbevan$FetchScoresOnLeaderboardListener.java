package com.garbevan;

import java.util.List;

/**
 * The interface that is used to get the result of fetching scores on a leaderboard.
 * 
 * @see Garbevan#fetchScoresOnLeaderboard(int, String, int, int, Garbevan$FetchScoresOnLeaderboardListener)
 */
public interface Garbevan$FetchScoresOnLeaderboardListener {
    /**
     * Called when the operation fails.
     * 
     * @param error indicates the cause of the failure.
     */
    void onFailure(GarbevanError error);
    /**
     * Called when the operation succeeds.
     * 
     * @param scores scores on the specified leaderboard.
     */
    void onSuccess(List scores);
}
