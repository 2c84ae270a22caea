/*
 * Leaderboard listener whose latest-score, post, rank and score callbacks ignore their results and
 * only complete the delegate when one was given. Failures and exceptions fall through to the
 * inherited handlers, which forward them to that same delegate.
 */
package com.garbevan.api.manager;

import com.garbevan.Rank;

import java.util.List;

public class NullLeaderboardManagerListener extends NullManagerListener implements LeaderboardManagerListener
{
	public NullLeaderboardManagerListener()
	{
		super( false );
	}
	public NullLeaderboardManagerListener( boolean wrapped )
	{
		super( wrapped );
	}
	public NullLeaderboardManagerListener( ManagerListener delegate_on_complete )
	{
		super( delegate_on_complete );
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public void onLeaderboardLatestsSuccess( List scores )
	{
		delegateOnComplete();
	}

	@Override
	public void onLeaderboardPostSuccess( Rank rank )
	{
		delegateOnComplete();
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public void onLeaderboardRankSuccess( List ranks )
	{
		delegateOnComplete();
	}

	@SuppressWarnings( "rawtypes" )
	@Override
	public void onLeaderboardScoreSuccess( List scores )
	{
		delegateOnComplete();
	}

}
