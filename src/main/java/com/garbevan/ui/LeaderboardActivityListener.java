/*
 * Callbacks for fetching the leaderboard list: the leaderboards, an exception, or a failure.
 */
package com.garbevan.ui;

import com.garbevan.GarbevanError;

import java.util.List;

public interface LeaderboardActivityListener {
	public void didGetLeaderboards(List leaderboards);
	public void onException(Exception error);
	public void onFailure(GarbevanError error);
}
