package com.garbevan;

import com.garbevan.api.manager.NullLeaderboardManagerListener;

import java.util.List;

/**
 * Relays rank results for all leaderboards to the game's FetchRankOnAllLeaderboardListener. An
 * exception is wrapped in a GarbevanError with a null message, and a failure passes through
 * unchanged. Leaderboard callbacks not overridden here keep NullLeaderboardManagerListener's
 * handling.
 */
class FetchAllLeaderboardsRankListener extends NullLeaderboardManagerListener {
	final GarbevanController controller;
	private final Garbevan.FetchRankOnAllLeaderboardListener _listener;

	FetchAllLeaderboardsRankListener(GarbevanController paramGarbevanController, Garbevan.FetchRankOnAllLeaderboardListener paramFetchRankOnAllLeaderboardListener)
	{
		this.controller = paramGarbevanController;
		this._listener = paramFetchRankOnAllLeaderboardListener;
	}

	public void onException(Exception paramException) {
		GarbevanError localGarbevanError = new GarbevanError(null, paramException);
		this._listener.onFailure(localGarbevanError);
	}

	public void onFailure(GarbevanError paramGarbevanError)
	{
		this._listener.onFailure(paramGarbevanError);
	}

	public void onLeaderboardRankSuccess(List paramList)
	{
		// The whole rank list goes on unchanged, whereas FetchLeaderboardRankListener keeps only
		// the first entry.
		this._listener.onSuccess(paramList);
	}
}
