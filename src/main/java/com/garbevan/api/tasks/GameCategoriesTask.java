/*
 * Sends a GET to "/game/categories" and hands the raw response text, not the parsed JSON, to
 * onGameCategoriesSuccess.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.GameManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class GameCategoriesTask extends GarbevanTask {
	public GameCategoriesTask(HTTPService httpService, GameManagerListener listener) {
		super(httpService, "/game/categories", listener, false);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String result) {
		((GameManagerListener)mListener).onGameCategoriesSuccess(result);
	}
}
