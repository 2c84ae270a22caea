package com.garbevan.api.manager;

public interface ConnectionStatusManagerListener extends ManagerListener {
	/**
	 * Listener Method for Connection Status Update
	 * @param	connection <code>true</code> indicates connected, <code>false</code> indicates disconnected
	 */
	void onConnectionStatusUpdate(boolean connection);
}
