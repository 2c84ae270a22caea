/*
 * Social-service listener whose link, unlink and token callbacks ignore the UserModel or
 * TokensModel they get and only call delegateOnComplete. The constructors forward a wrapped flag,
 * false by default, or a completion delegate to NullManagerListener.
 */
package com.garbevan.api.manager;

import com.garbevan.api.networklmpl.http.models.TokensModel;
import com.garbevan.api.networklmpl.http.models.UserModel;

public class NullSocialServiceManagerListener extends NullManagerListener implements SocialServiceManagerListener
{
	public NullSocialServiceManagerListener()
	{
		super( false );
	}
	public NullSocialServiceManagerListener( boolean wrapped )
	{
		super( wrapped );
	}
	public NullSocialServiceManagerListener( ManagerListener delegate_on_complete )
	{
		super( delegate_on_complete );
	}
	
	@Override
	public void onLinkSuccess( UserModel user )
	{
		delegateOnComplete();
	}

	@Override
	public void onTokensSuccess( TokensModel tokens )
	{
		delegateOnComplete();
	}

	@Override
	public void onUnlinkSuccess( UserModel user )
	{
		delegateOnComplete();
	}
}
