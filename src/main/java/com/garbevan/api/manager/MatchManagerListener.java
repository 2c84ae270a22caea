/*
 * Find reports success alone, while start and finish hand the resulting Match to the listener.
 */
package com.garbevan.api.manager;

import com.garbevan.Match;

/**
 * Callback listener for {@link MatchManager}
 */
public interface MatchManagerListener extends ManagerListener
{
	public abstract void onMatchFindSuccess();

	public abstract void onMatchStartSuccess( Match match );

	public abstract void onMatchFinishSuccess( Match match );
}
