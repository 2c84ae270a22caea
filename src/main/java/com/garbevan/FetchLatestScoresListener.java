package com.garbevan;

import com.garbevan.api.manager.NullLeaderboardManagerListener;

import java.util.List;

/**
 * Relays the latest scores of leaderboards to the game's FetchLatestLeaderboardsScoreListener. A
 * failure is passed through unchanged, and a success hands on the list.
 */
class FetchLatestScoresListener extends NullLeaderboardManagerListener {
	final GarbevanController controller;
	private final Garbevan.FetchLatestLeaderboardsScoreListener listener;

	FetchLatestScoresListener(GarbevanController paramGarbevanController, Garbevan.FetchLatestLeaderboardsScoreListener paramFetchLatestLeaderboardsScoreListener)
	{
		this.controller = paramGarbevanController;
		this.listener = paramFetchLatestLeaderboardsScoreListener;
	}

	public void onException(Exception paramException) {
		GarbevanError localGarbevanError = null;
		// An exception reaches the game's listener as onFailure with a null error, so that handler
		// must accept null.
		this.listener.onFailure(localGarbevanError);
	}

	public void onFailure(GarbevanError paramGarbevanError)
	{
		this.listener.onFailure(paramGarbevanError);
	}

	public void onLeaderboardLatestsSuccess(List paramList)
	{
		this.listener.onSuccess(paramList);
	}
}
