/*
 * Callbacks for leaderboard data: a list of scores, the user's rank, an exception, or a failure.
 */
package com.garbevan.ui;

import com.garbevan.GarbevanError;
import com.garbevan.Rank;

import java.util.List;

public interface LeaderboardHighScoreListener {
	public void didGetScores(List scores);
	public void didGetUserRank(Rank rank);
	public void onException(Exception error);
	public void onFailure(GarbevanError error);
}
