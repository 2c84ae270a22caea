/*
 * Relays the answer to an achievement-unlocks request to a UI AchievementListener. The game id and
 * position given at construction are handed back with the unlock list, so the receiver can tell
 * which request the list answers. Exceptions and failures pass through unchanged.
 */
package com.garbevan;

import com.garbevan.api.manager.NullAchievementManagerListener;
import com.garbevan.ui.AchievementListener;

import java.util.List;

class UnlockedAchievementsListener extends NullAchievementManagerListener {
	final GarbevanController controller;
	private final AchievementListener aListener;
	private final String aGameId;
	private final int aPosition;

	UnlockedAchievementsListener(GarbevanController paramGarbevanController, AchievementListener paramAchievementListener, String paramString, int paramInt)
	{
		this.controller = paramGarbevanController;
		this.aListener = paramAchievementListener;
		this.aGameId = paramString;
		this.aPosition = paramInt;
	}

	public void onAchievementUnlocksSuccess(List paramList) {
		this.aListener.onDidGetUnlockAchievements(this.aGameId, paramList, this.aPosition);
	}

	public void onException(Exception paramException)
	{
		this.aListener.onException(paramException);
	}

	public void onFailure(GarbevanError paramGarbevanError)
	{
		this.aListener.onFailure(paramGarbevanError);
	}
}
