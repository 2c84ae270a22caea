package com.garbevan;

import com.garbevan.api.manager.NullLeaderboardManagerListener;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

/**
 * Reports the result of posting a score, logging each outcome through PNLog. When a
 * PostScoreListener is set, the outcome is also forwarded to it. On success, only the score from
 * the returned Rank is forwarded.
 */
class PostScoreDirectlyListener extends NullLeaderboardManagerListener {
	final GarbevanController controller;
	private final Garbevan.PostScoreListener listener;

	PostScoreDirectlyListener(GarbevanController paramGarbevanController, Garbevan.PostScoreListener paramPostScoreListener) {
		this.controller = paramGarbevanController;
		this.listener = paramPostScoreListener;
	}

	public void onException(Exception paramException) {
		String str;
		// A null exception is logged with a fixed text instead of a message.
		if (paramException == null)
			str = "onException.";
		else
			str = paramException.getMessage();
		PNLog.e(str);
		String str1 = paramException.getMessage();
		int i = -1;
		if (this.listener != null) {
			// The exception's message fills all three text fields, and the error code is -1.
			GarbevanError localGarbevanError = new GarbevanError(null, i, str1, str1, str1);
			this.listener.onFailure(localGarbevanError);
		}
	}

	public void onFailure(GarbevanError paramGarbevanError)
	{
		StringBuilder localStringBuilder = new StringBuilder("postScoreDcirectory has been failed...");
		String str;
		// With a null error, only the fixed prefix is logged.
		if (paramGarbevanError == null)
			str = "";
		else
			str = paramGarbevanError.message;
		PNLog.w(localStringBuilder.append(str).toString());
		if (this.listener != null) {
			GarbevanError localGarbevanError = paramGarbevanError;
			this.listener.onFailure(localGarbevanError);
		}
	}

	public void onLeaderboardPostSuccess(Rank paramRank)
	{
		LogFilter str = LogFilter.DASHBOARD;
		// The rank's text is logged under the DASHBOARD filter.
		PNLog.d(str, "" + paramRank.toString());
		if (this.listener != null) {
			long l = paramRank.getScore();
			this.listener.onSuccess(l);
		}
	}
}
