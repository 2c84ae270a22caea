/*
 * Success callbacks for GameManager's tasks. Most carry the response as a string, game details
 * arrive as a Game and the revision as a HashMap. Failure and completion come from
 * ManagerListener.
 */
package com.garbevan.api.manager;

import com.garbevan.Game;

import java.util.HashMap;

public interface GameManagerListener extends ManagerListener {
	public abstract void onGameAchievementsSuccess(String games);
	public abstract void onGameCategoriesSuccess(String categories);
	public abstract void onGameGradesSuccess(String grades);
	public abstract void onGameItemsSuccess(String items);
	public abstract void onGameShowSuccess(Game game);
	public abstract void onGameLeaderboardsSuccess(String games);
	public abstract void onGameLobbiesSuccess(String lobby);
	public abstract void onGameMerchandisesSuccess(String games);
	public abstract void onGameRevisionSuccess(HashMap map);
}
