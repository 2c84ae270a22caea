/*
 * Sends a GET to "/game/show", builds a Game from the response's "game" object and passes it to
 * onGameShowSuccess; a missing "game" key throws JSONException out of the hook.
 */
package com.garbevan.api.tasks;

import com.garbevan.Game;
import com.garbevan.api.manager.GameManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONException;
import org.json.JSONObject;

public class GameShowTask extends GarbevanTask {
	public GameShowTask(HTTPService httpService, GameManagerListener listener) {
		super(httpService, "/game/show", listener, false);
	}
	
	@Override
	protected void onPostGarbevanExecute(JSONObject json, String result) throws JSONException{
		Game game = new Game(json.getJSONObject("game"));
		((GameManagerListener)mListener).onGameShowSuccess(game);
	}
}
