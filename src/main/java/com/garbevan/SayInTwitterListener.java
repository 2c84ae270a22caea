package com.garbevan;

import com.garbevan.api.manager.NullTwitterManagerListener;

/**
 * Relays the result of a tweet to the game's PostTweetListener. A failure passes through
 * unchanged, and a success calls onSuccess with no arguments.
 */
class SayInTwitterListener extends NullTwitterManagerListener {
	final GarbevanController controller;
	private final Garbevan.PostTweetListener listener;

	SayInTwitterListener(GarbevanController paramGarbevanController, Garbevan.PostTweetListener paramPostTweetListener)
	{
		this.controller = paramGarbevanController;
		this.listener = paramPostTweetListener;
	}

	public void onException(Exception paramException) {
		// An exception is reported as onFailure with a null error.
		GarbevanError localGarbevanError = null;
		this.listener.onFailure(localGarbevanError);
	}

	public void onFailure(GarbevanError paramGarbevanError)
	{
		this.listener.onFailure(paramGarbevanError);
	}

	public void onTwitterSaySuccess()
	{
		this.listener.onSuccess();
	}
}
