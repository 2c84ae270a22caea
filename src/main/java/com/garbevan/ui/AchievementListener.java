/*
 * Callbacks for fetching unlocked achievements: a result with a status, an exception, or an SDK
 * failure.
 */
package com.garbevan.ui;

import com.garbevan.GarbevanError;

import java.util.List;

public interface AchievementListener {
	public void onDidGetUnlockAchievements(String gameId, List achievements, int status);
	public void onException(Exception error);
	public void onFailure(GarbevanError error);
}
