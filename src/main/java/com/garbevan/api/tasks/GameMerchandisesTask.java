/*
 * Sends a GET to "/game/merchandises" and hands the raw response text, not the parsed JSON, to
 * onGameMerchandisesSuccess.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.GameManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class GameMerchandisesTask extends GarbevanTask {
	public GameMerchandisesTask(HTTPService httpService, GameManagerListener listener) {
		super(httpService, "/game/merchandises", listener, false);
	}
	@Override
	protected void onPostGarbevanExecute(JSONObject json,String result) {
		((GameManagerListener)mListener).onGameMerchandisesSuccess(result);
	}
}
