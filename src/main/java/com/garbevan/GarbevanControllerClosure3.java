package com.garbevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class GarbevanControllerClosure3 extends BroadcastReceiver
{
	final GarbevanController controller;

	GarbevanControllerClosure3(GarbevanController paramGarbevanController)
	{
		super();
		this.controller = paramGarbevanController;
	}

	public void onReceive(Context paramContext, Intent paramIntent)
	{
		this.controller.isConnectedToNetwork();
	}
}
