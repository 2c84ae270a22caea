package com.garbevan;

import com.garbevan.api.manager.NullLeaderboardManagerListener;

import java.util.List;

/**
 * Relays a single leaderboard rank to the game's FetchRankOnLeaderboardListener. A failure passes
 * through unchanged.
 */
class FetchLeaderboardRankListener extends NullLeaderboardManagerListener {
	final GarbevanController controller;
	private final Garbevan.FetchRankOnLeaderboardListener _listener;

	FetchLeaderboardRankListener(GarbevanController paramGarbevanController, Garbevan.FetchRankOnLeaderboardListener paramFetchRankOnLeaderboardListener)
	{
		this.controller = paramGarbevanController;
		this._listener = paramFetchRankOnLeaderboardListener;
	}

	public void onException(Exception paramException) {
		GarbevanError localGarbevanError = null;
		// An exception is reported as onFailure with a null error.
		this._listener.onFailure(localGarbevanError);
	}

	public void onFailure(GarbevanError paramGarbevanError)
	{
		this._listener.onFailure(paramGarbevanError);
	}

	public void onLeaderboardRankSuccess(List paramList)
	{
		// Only the first entry of the list is used, so the list must hold at least one rank. An
		// empty list throws IndexOutOfBoundsException.
		Rank localRank = (Rank)paramList.get(0);
		this._listener.onSuccess(localRank);
	}
}
