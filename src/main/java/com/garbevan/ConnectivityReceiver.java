package com.garbevan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reacts to every broadcast it receives by calling the controller's isConnectedToNetwork check. It
 * never reads the intent's contents.
 */
class ConnectivityReceiver extends BroadcastReceiver
{
	final GarbevanController controller;

	ConnectivityReceiver(GarbevanController paramGarbevanController)
	{
		super();
		this.controller = paramGarbevanController;
	}

	public void onReceive(Context paramContext, Intent paramIntent)
	{
		this.controller.isConnectedToNetwork();
	}
}
