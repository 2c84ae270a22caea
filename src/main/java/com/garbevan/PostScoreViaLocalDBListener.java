package com.garbevan;

import com.garbevan.api.manager.NullLeaderboardManagerListener;

/**
 * Reports the result of posting a score through the local database path. A failure and a success
 * go to the game's listener only when one is set, with success giving only the rank's score.
 */
class PostScoreViaLocalDBListener extends NullLeaderboardManagerListener {
	final GarbevanController controller;
	private final Garbevan.PostScoreListener listener;

	PostScoreViaLocalDBListener(GarbevanController paramGarbevanController, Garbevan.PostScoreListener paramPostScoreListener)
	{
		this.controller = paramGarbevanController;
		this.listener = paramPostScoreListener;
	}

	public void onException(Exception paramException) {
		// The controller's mGarbevanListener hears every exception, even when no PostScoreListener
		// is set. The game's listener then gets it wrapped in a GarbevanError with a null message.
		this.controller.mGarbevanListener.onException(paramException);
		if (this.listener != null) {
			GarbevanError localGarbevanError = new GarbevanError(null, paramException);
			this.listener.onFailure(localGarbevanError);
		}
	}

	public void onFailure(GarbevanError paramGarbevanError)
	{
		if (this.listener != null) {
			GarbevanError localGarbevanError = paramGarbevanError;
			this.listener.onFailure(localGarbevanError);
		}
	}

	public void onLeaderboardPostSuccess(Rank paramRank)
	{
		if (this.listener != null) {
			long l = paramRank.getScore();
			this.listener.onSuccess(l);
		}
	}
}
