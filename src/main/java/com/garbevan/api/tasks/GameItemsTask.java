/*
 * Sends a GET to "/game/items" and hands the raw response text, not the parsed JSON, to
 * onGameItemsSuccess.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.GameManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class GameItemsTask extends GarbevanTask {
	
	public GameItemsTask(HTTPService httpService,
			GameManagerListener listener) {
		super(httpService, "/game/items", listener, false);
	}
	
	@Override
	protected void onPostGarbevanExecute(JSONObject json, String result) {
		((GameManagerListener)mListener).onGameItemsSuccess(result);
	}
}
