/*
 * Game listener whose data callbacks (achievements, categories, grades, items, leaderboards,
 * lobbies, merchandises, revision, show) each discard their payload and only complete the
 * delegate, if one was given. The string payloads are never parsed here, so a delegate learns only
 * that the request finished, not what it returned.
 */
package com.garbevan.api.manager;

import com.garbevan.Game;

import java.util.HashMap;

public class NullGameManagerListener extends NullManagerListener implements GameManagerListener
{
	public NullGameManagerListener()
	{
		super( false );
	}
	public NullGameManagerListener( boolean wrapped )
	{
		super( wrapped );
	}
	public NullGameManagerListener( ManagerListener delegate_on_complete )
	{
		super( delegate_on_complete );
	}

	@Override
	public void onGameAchievementsSuccess( String games )
	{
		delegateOnComplete();
	}

	@Override
	public void onGameCategoriesSuccess( String categories )
	{
		delegateOnComplete();
	}

	@Override
	public void onGameGradesSuccess( String grades )
	{
		delegateOnComplete();
	}

	@Override
	public void onGameItemsSuccess( String items )
	{
		delegateOnComplete();
	}

	@Override
	public void onGameLeaderboardsSuccess( String games )
	{
		delegateOnComplete();
	}

	@Override
	public void onGameLobbiesSuccess( String lobby )
	{
		delegateOnComplete();
	}

	@Override
	public void onGameMerchandisesSuccess( String games )
	{
		delegateOnComplete();
	}

	/**
	 * The rawtypes warning comes from the raw HashMap parameter; the map is ignored, like every
	 * other payload here.
	 */
	@SuppressWarnings( "rawtypes" )
	@Override
	public void onGameRevisionSuccess( HashMap map )
	{
		delegateOnComplete();
	}

	@Override
	public void onGameShowSuccess( Game game )
	{
		delegateOnComplete();
	}

}
