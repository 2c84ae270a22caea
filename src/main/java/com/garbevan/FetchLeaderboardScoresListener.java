package com.garbevan;

import com.garbevan.api.manager.NullLeaderboardManagerListener;

import java.util.List;

/**
 * Relays leaderboard scores to the game's FetchScoresOnLeaderboardListener. Every callback checks
 * for a null listener and does nothing when none is set, so callers may pass null.
 */
class FetchLeaderboardScoresListener extends NullLeaderboardManagerListener {
	final GarbevanController controller;
	private final Garbevan.FetchScoresOnLeaderboardListener listener;

	FetchLeaderboardScoresListener(GarbevanController paramGarbevanController, Garbevan.FetchScoresOnLeaderboardListener paramFetchScoresOnLeaderboardListener)
	{
		this.controller = paramGarbevanController;
		this.listener = paramFetchScoresOnLeaderboardListener;
	}

	public void onException(Exception paramException) {
		if (this.listener != null) {
			GarbevanError localGarbevanError = null;
			// An exception is reported as onFailure with a null error.
			this.listener.onFailure(localGarbevanError);
		}
	}

	public void onFailure(GarbevanError paramGarbevanError)
	{
		if (this.listener != null)
			this.listener.onFailure(paramGarbevanError);
	}

	public void onLeaderboardScoreSuccess(List paramList)
	{
		if (this.listener != null)
			this.listener.onSuccess(paramList);
	}
}
