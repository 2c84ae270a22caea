package com.garbevan;

import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

/**
 * Serves as a PostScoreListener that only logs and forwards nothing. A failure logs a warning with
 * the error's message, or the prefix alone for a null error. A success logs the score at info
 * level under LEADERBOARDS.
 */
class PostUnsentScoreListener implements Garbevan.PostScoreListener {
	final GarbevanController controller;

	PostUnsentScoreListener(GarbevanController paramGarbevanController)
	{
		this.controller = paramGarbevanController;
	}

	public void onFailure(GarbevanError paramGarbevanError) {
		StringBuilder localStringBuilder = new StringBuilder("Synchronization failed. ");
		String str;
		if (paramGarbevanError == null)
			str = "";
		else
			str = paramGarbevanError.message;
		PNLog.w(localStringBuilder.append(str).toString());
	}

	public void onSuccess(long paramLong)
	{
		LogFilter str = LogFilter.LEADERBOARDS;
		PNLog.i(str, "Synchronized. Score is " + paramLong);
	}
}
