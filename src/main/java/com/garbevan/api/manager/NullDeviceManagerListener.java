/*
 * Device listener whose register and transfer callbacks only complete the delegate, if one was
 * given; without one, every callback does nothing.
 */
package com.garbevan.api.manager;

public class NullDeviceManagerListener extends NullManagerListener implements DeviceManagerListener
{
	public NullDeviceManagerListener()
	{
		super( false );
	}
	public NullDeviceManagerListener( boolean wrapped )
	{
		super( wrapped );
	}
	public NullDeviceManagerListener( ManagerListener delegate_on_complete )
	{
		super( delegate_on_complete );
	}

	@Override
	public void onDeviceRegisterSuccess()
	{
		delegateOnComplete();
	}

	@Override
	public void onTransferSuccess()
	{
		delegateOnComplete();
	}

}
