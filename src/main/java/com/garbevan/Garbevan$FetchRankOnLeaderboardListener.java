package com.garbevan;

/**
 * The interface that is used to get the result of fetching rank on a leaderboard.
 * 
 * @see Garbevan#fetchRankOnLeaderboard(int, String, Garbevan$FetchRankOnLeaderboardListener)
 */
public interface Garbevan$FetchRankOnLeaderboardListener {
    /**
     * Called when the operation fails.
     * 
     * @param error indicates the cause of the failure.
     */
    void onFailure(GarbevanError error);
    /**
     * Called when the operation succeeds.
     * 
     * @param leaderboard Rank instance.
     */
    void onSuccess(Rank leaderboard);
}
