package com.garbevan.api.manager;

/**
 * The listener interface for receiving device events.
 */
public interface DeviceManagerListener extends ManagerListener
{
	
	/**
	 * This method is called when it succeeds in registering device and user.
	 */
	void onDeviceRegisterSuccess();
	
	/**
	 * This method is called when it succeeds in transfering user.
	 */
	void onTransferSuccess();
}
