/*
 * Twitter listener whose six callbacks discard their arguments and only call delegateOnComplete.
 * Link and verify both receive an id, a token, a screen name and a new-user flag, but link gets a
 * parsed UserModel while verify gets the raw JSONObject. The constructors forward a wrapped flag,
 * false by default, or a completion delegate to NullManagerListener.
 */
package com.garbevan.api.manager;

import com.garbevan.api.networklmpl.http.models.UserModel;

import org.json.JSONObject;

public class NullTwitterManagerListener extends NullManagerListener implements TwitterManagerListener
{
	public NullTwitterManagerListener()
	{
		super( false );
	}
	public NullTwitterManagerListener( boolean wrapped )
	{
		super( wrapped );
	}
	public NullTwitterManagerListener( ManagerListener delegate_on_complete )
	{
		super( delegate_on_complete );
	}
	
	@Override
	public void onTwitterImportGraphSuccess()
	{
		delegateOnComplete();
	}

	@Override
	public void onTwitterLinkSuccess( int garbevan_id, String garbevan_token, String twitter_screen_name, boolean new_user, UserModel user )
	{
		delegateOnComplete();
	}

	@Override
	public void onTwitterLoginSuccess( String token, String secret_token )
	{
		delegateOnComplete();
	}

	@Override
	public void onTwitterSaySuccess()
	{
		delegateOnComplete();
	}

	@Override
	public void onTwitterUnlinkSuccess( UserModel user )
	{
		delegateOnComplete();
	}

	@Override
	public void onTwitterVerifySuccess( int garbevan_id, String garbevan_token, String twitter_screen_name, boolean new_user, JSONObject user )
	{
		delegateOnComplete();
	}
	
}
