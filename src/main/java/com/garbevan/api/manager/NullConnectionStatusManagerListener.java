/*
 * Connection-status listener that ignores the reported status and only completes the delegate, if
 * one was given; the boolean constructor leaves no delegate, whatever its value.
 */
package com.garbevan.api.manager;

public class NullConnectionStatusManagerListener extends NullManagerListener implements ConnectionStatusManagerListener
{
	public NullConnectionStatusManagerListener()
	{
		super( false );
	}
	public NullConnectionStatusManagerListener( boolean wrapped )
	{
		super( wrapped );
	}
	public NullConnectionStatusManagerListener( ManagerListener delegate_on_complete )
	{
		super( delegate_on_complete );
	}

	@Override
	public void onConnectionStatusUpdate( boolean connection )
	{
		delegateOnComplete();
	}

}
