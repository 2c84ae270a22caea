/*
 * Listener for match results whose three success callbacks do nothing but call delegateOnComplete
 * from NullManagerListener. The constructors pass a wrapped flag, false by default, or a
 * completion delegate straight to the base class.
 */
package com.garbevan.api.manager;

import com.garbevan.Match;

public class NullMatchManagerListener extends NullManagerListener implements MatchManagerListener
{
	public NullMatchManagerListener()
	{
		super( false );
	}
	public NullMatchManagerListener( boolean wrapped )
	{
		super( wrapped );
	}
	public NullMatchManagerListener( ManagerListener delegate_on_complete )
	{
		super( delegate_on_complete );
	}

	@Override
	public void onMatchFindSuccess()
	{
		delegateOnComplete();
	}

	@Override
	public void onMatchFinishSuccess( Match match )
	{
		delegateOnComplete();
	}

	@Override
	public void onMatchStartSuccess( Match match )
	{
		delegateOnComplete();
	}

}
