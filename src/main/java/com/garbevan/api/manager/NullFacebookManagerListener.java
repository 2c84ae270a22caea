/*
 * Facebook listener that drops every result and, for each success, cancel or login-failure
 * callback, only completes the delegate when one was given. onFacebookFailure is the one callback
 * routed to the inherited onFailure, so the delegate hears that error as a failure.
 */
package com.garbevan.api.manager;

import com.garbevan.GarbevanError;
import com.garbevan.api.networklmpl.http.models.UserModel;

public class NullFacebookManagerListener extends NullManagerListener implements FacebookManagerListener
{
	public NullFacebookManagerListener()
	{
		super( false );
	}
	public NullFacebookManagerListener( boolean wrapped )
	{
		super( wrapped );
	}
	public NullFacebookManagerListener( ManagerListener delegate_on_complete )
	{
		super( delegate_on_complete );
	}

	@Override
	public void onFacebookComplete()
	{
		delegateOnComplete();
	}

	@Override
	public void onFacebookFailure( GarbevanError error )
	{
		onFailure( error );
	}

	@Override
	public void onFacebookImportSuccess()
	{
		delegateOnComplete();
	}

	@Override
	public void onFacebookLinkSuccess( UserModel response )
	{
		delegateOnComplete();
	}

	@Override
	public void onFacebookLoginCancel()
	{
		delegateOnComplete();
	}

	/**
	 * A login failure carries only a message and no error object, so the delegate hears of it as a
	 * completion, not as a failure.
	 */
	@Override
	public void onFacebookLoginFailure( String message )
	{
		delegateOnComplete();
	}

	@Override
	public void onFacebookLoginSuccess()
	{
		delegateOnComplete();
	}

	@Override
	public void onFacebookPostCommentSuccess()
	{
		delegateOnComplete();
	}

	@Override
	public void onFacebookUnlinkSuccess( UserModel response )
	{
		delegateOnComplete();
	}

	@Override
	public void onFacebookVerifySuccess( String id, String name, String accessToken, boolean verified )
	{
		delegateOnComplete();
	}

}
