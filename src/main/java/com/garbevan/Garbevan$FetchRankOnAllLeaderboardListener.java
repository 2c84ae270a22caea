package com.garbevan;

import java.util.List;

/**
 * The interface that is used to get the result of fetching ranks on all leaderboards.
 * 
 * @see Garbevan#fetchAllLeaderboardsRank(Garbevan$FetchRankOnAllLeaderboardListener)
 */
public interface Garbevan$FetchRankOnAllLeaderboardListener {
    /**
     * Called when the operation fails.
     * 
     * @param error indicates the cause of the failure.
     */
    void onFailure(GarbevanError error);
    /**
     * Called when the operation succeeds.
     * 
     * @param leaderboards List of ranks.
     */
    void onSuccess(List leaderboards);
}
