package com.garbevan;

import com.garbevan.api.manager.NullSessionManagerListener;

import java.util.Collection;

class GarbevanController$switchUserListener$1 extends NullSessionManagerListener {
	final GarbevanController$switchUserListener switchListener;

	GarbevanController$switchUserListener$1(GarbevanController$switchUserListener paramSwitchUserListener)
	{
		super();
		this.switchListener = paramSwitchUserListener;
	}

	public void onSessionDeleteSuccess() {
		for (GarbevanCoreListener localGarbevanCoreListener : (Collection<GarbevanCoreListener>)GarbevanCore.getInstance().getGarbevanCoreListener().values()) {
			localGarbevanCoreListener.onSessionDestroyed();
		}
	}
}
