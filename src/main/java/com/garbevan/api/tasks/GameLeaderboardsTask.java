/*
 * Sends a GET to "/game/leaderboards" and hands the unparsed response text, not the JSON object,
 * to onGameLeaderboardsSuccess.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.GameManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class GameLeaderboardsTask extends GarbevanTask {

	public GameLeaderboardsTask(HTTPService httpService,
			GameManagerListener listener) {
		super(httpService, "/game/leaderboards", listener, false /* isPostRequest */);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String result) {
		((GameManagerListener)mListener).onGameLeaderboardsSuccess(result);
	}
}
