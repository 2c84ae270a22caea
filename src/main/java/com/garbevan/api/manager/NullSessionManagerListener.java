/*
 * Session listener whose seven callbacks, including onSessionCreated and onServerMaintenance, all
 * just call delegateOnComplete and drop their arguments. The no-argument constructor passes false
 * as the wrapped flag; the others hand their argument to NullManagerListener unchanged.
 */
package com.garbevan.api.manager;

import com.garbevan.Game;
import com.garbevan.User;

import java.util.List;

public class NullSessionManagerListener extends NullManagerListener implements SessionManagerListener
{
	public NullSessionManagerListener()
	{
		super( false );
	}
	public NullSessionManagerListener( boolean wrapped )
	{
		super( wrapped );
	}
	public NullSessionManagerListener( ManagerListener delegate_on_complete )
	{
		super( delegate_on_complete );
	}
	
	@Override
	public void onGeneratedUserKey( String key )
	{
		delegateOnComplete();
	}

	@Override
	public void onServerMaintenance()
	{
		delegateOnComplete();
	}

	/**
	 * The permissions list is raw and, like the session string, user and game, is not read here.
	 */
	@Override
	public void onSessionCreated( String session, User user, Game game, List permissions )
	{
		delegateOnComplete();
	}

	@Override
	public void onSessionDeleteSuccess()
	{
		delegateOnComplete();
	}

	@Override
	public void onSessionNeedUpdate()
	{
		delegateOnComplete();
	}

	@Override
	public void onSessionTouchSuccess()
	{
		delegateOnComplete();
	}

	@Override
	public void onSessionVerifySuccess()
	{
		delegateOnComplete();
	}

}
