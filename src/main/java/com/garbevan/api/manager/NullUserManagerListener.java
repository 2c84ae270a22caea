/*
 * User listener whose callbacks all just call delegateOnComplete and ignore their data.
 * SynchronizeFunnelStepsRunnable subclasses it anonymously and overrides only onException,
 * onFailure and onUserTrackFunnelSuccess, so the other user callbacks keep this default. The
 * constructors forward a wrapped flag, false by default, or a completion delegate to
 * NullManagerListener.
 */
package com.garbevan.api.manager;

import com.garbevan.User;
import com.garbevan.api.networklmpl.http.models.UserModel;

import java.util.List;

public class NullUserManagerListener extends NullManagerListener implements UserManagerListener
{
	public NullUserManagerListener()
	{
		super( false );
	}
	public NullUserManagerListener( boolean wrapped )
	{
		super( wrapped );
	}
	public NullUserManagerListener( ManagerListener delegate_on_complete )
	{
		super( delegate_on_complete );
	}
	
	@SuppressWarnings( "rawtypes" )
	@Override
	public void onUserBlockeesSuccess( List users )
	{
		delegateOnComplete();
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public void onUserFindBySocialSuccess( List users )
	{
		delegateOnComplete();
	}

	@Override
	public void onUserFollowSuccess()
	{
		delegateOnComplete();
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public void onUserFolloweesSuccess( List users )
	{
		delegateOnComplete();
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public void onUserFollowersSuccess( List users )
	{
		delegateOnComplete();
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public void onUserSearchSuccess( List users )
	{
		delegateOnComplete();
	}

	@Override
	public void onUserSecureSuccess()
	{
		delegateOnComplete();
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public void onUserShowSuccess( User user, List links )
	{
		delegateOnComplete();
	}

	/**
	 * Funnel tracking reports success here with the step string; the funnel synchronization
	 * overrides this to mark the step sent and move on to the next one.
	 */
	@Override
	public void onUserTrackFunnelSuccess( String step )
	{
		delegateOnComplete();
	}

	@Override
	public void onUserUnFollowSuccess()
	{
		delegateOnComplete();
	}

	@Override
	public void onUserUpdateSuccess( UserModel user )
	{
		delegateOnComplete();
	}

}
