/*
 * Sends a GET to "/game/lobbies" and hands the raw response text, not the parsed JSON, to
 * onGameLobbiesSuccess.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.GameManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class GameLobbiesTask extends GarbevanTask {
	public GameLobbiesTask(HTTPService httpService, GameManagerListener listener) {
		super(httpService, "/game/lobbies", listener, false);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String result) {
		((GameManagerListener)mListener).onGameLobbiesSuccess(result);
	}
}
