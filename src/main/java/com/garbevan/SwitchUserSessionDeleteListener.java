/*
 * Reacts to a successful session delete by telling every listener registered with the GarbevanCore
 * instance that the session is gone, while the other session callbacks keep their inherited
 * defaults.
 */
package com.garbevan;

import com.garbevan.api.manager.NullSessionManagerListener;

import java.util.Collection;

class SwitchUserSessionDeleteListener extends NullSessionManagerListener {
	final SwitchUserListener switchListener;

	SwitchUserSessionDeleteListener(SwitchUserListener paramSwitchUserListener)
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
