/*
 * Sends a GET to "/game/achievements" and hands the raw response text, not the parsed JSON, to
 * onGameAchievementsSuccess.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.GameManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class GameAchievementsTask extends GarbevanTask {
	public GameAchievementsTask(HTTPService httpService, GameManagerListener listener) {
		super(httpService, "/game/achievements", listener, false);
	}
	
	@Override
	protected void onPostGarbevanExecute(JSONObject json,String result) {
		((GameManagerListener)mListener).onGameAchievementsSuccess(result);
	}
}
