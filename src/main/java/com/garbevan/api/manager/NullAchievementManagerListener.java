/*
 * Achievement listener whose two unlock callbacks ignore their list and only complete the
 * delegate, when one was given; failures and exceptions reach that delegate through the inherited
 * handlers.
 */
package com.garbevan.api.manager;

import java.util.List;

public class NullAchievementManagerListener extends NullManagerListener implements AchievementManagerListener
{
	public NullAchievementManagerListener()
	{
		super( false );
	}
	public NullAchievementManagerListener( boolean wrapped )
	{
		super( wrapped );
	}
	public NullAchievementManagerListener( ManagerListener delegate_on_complete )
	{
		super( delegate_on_complete );
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public void onAchievementUnlockSuccess( List info )
	{
		delegateOnComplete();
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public void onAchievementUnlocksSuccess( List info )
	{
		delegateOnComplete();
	}

}
