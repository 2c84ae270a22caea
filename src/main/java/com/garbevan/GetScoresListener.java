package com.garbevan;

import com.garbevan.api.manager.NullLeaderboardManagerListener;
import com.garbevan.ui.LeaderboardHighScoreListener;

import java.util.List;

/**
 * Relays leaderboard score results to the UI's LeaderboardHighScoreListener. An exception and a
 * failure are passed on unwrapped, and the scores list arrives through didGetScores.
 */
class GetScoresListener extends NullLeaderboardManagerListener
{
	final GarbevanController controller;
	private final LeaderboardHighScoreListener _listener;

	GetScoresListener(GarbevanController paramGarbevanController, LeaderboardHighScoreListener paramLeaderboardHighScoreListener)
	{
		this.controller = paramGarbevanController;
		this._listener = paramLeaderboardHighScoreListener;
	}

	public void onException(Exception paramException)
	{
		this._listener.onException(paramException);
	}

	public void onFailure(GarbevanError paramGarbevanError)
	{
		this._listener.onFailure(paramGarbevanError);
	}

	public void onLeaderboardScoreSuccess(List paramList)
	{
		this._listener.didGetScores(paramList);
	}
}
