package com.garbevan;

import com.garbevan.api.manager.NullSessionManagerListener;

/**
 * Once the session manager reports a successful delete, tears down the local session through the
 * GarbevanCore singleton. Other callbacks keep their default handling.
 */
class LogoutSessionDeleteListener extends NullSessionManagerListener {
	final GarbevanController controller;

	LogoutSessionDeleteListener(GarbevanController paramGarbevanController)
	{
		super();
		this.controller = paramGarbevanController;
	}

	public void onSessionDeleteSuccess() {
		GarbevanCore.getInstance().destroySession();
	}
}
