package com.garbevan;

import com.garbevan.api.manager.NullSessionManagerListener;

class GarbevanControllerClosure5 extends NullSessionManagerListener {
	final GarbevanController controller;

	GarbevanControllerClosure5(GarbevanController paramGarbevanController)
	{
		super();
		this.controller = paramGarbevanController;
	}

	public void onSessionDeleteSuccess() {
		GarbevanCore.getInstance().destroySession();
	}
}
