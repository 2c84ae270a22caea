/*
 * Sends a GET to "/game/grades" and hands the raw response text, not the parsed JSON, to
 * onGameGradesSuccess.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.GameManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class GameGradesTask extends GarbevanTask {
	public GameGradesTask(HTTPService httpService, GameManagerListener listener) {
		super(httpService, "/game/grades", listener, false);
	}
	@Override
	protected void onPostGarbevanExecute(JSONObject json,String result) {
		((GameManagerListener)mListener).onGameGradesSuccess(result);
	}
}
