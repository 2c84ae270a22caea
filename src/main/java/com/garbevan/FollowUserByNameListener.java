package com.garbevan;

import com.garbevan.api.manager.NullUserManagerListener;

/**
 * Reports the result of a follow request. A failure or exception goes first to the controller's
 * mGarbevanListener and then to the caller's FollowUserListener, with an exception wrapped in a
 * GarbevanError with a null message. A success reaches only the caller.
 */
class FollowUserByNameListener extends NullUserManagerListener {
	final GarbevanController controller;
	private final Garbevan.FollowUserListener _listener;

	FollowUserByNameListener(GarbevanController paramGarbevanController, Garbevan.FollowUserListener paramFollowUserListener)
	{
		this.controller = paramGarbevanController;
		this._listener = paramFollowUserListener;
	}

	public void onException(Exception paramException) {
		this.controller.mGarbevanListener.onException(paramException);
		GarbevanError localGarbevanError = new GarbevanError(null, paramException);
		this._listener.onFailure(localGarbevanError);
	}

	public void onFailure(GarbevanError paramGarbevanError)
	{
		this.controller.mGarbevanListener.onFailure(paramGarbevanError);
		this._listener.onFailure(paramGarbevanError);
	}

	public void onUserFollowSuccess()
	{
		this._listener.onSuccess();
	}
}
