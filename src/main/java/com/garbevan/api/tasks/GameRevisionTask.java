/*
 * Sends a GET to "/game/revision" and reports the integer counters in the response's "revision"
 * object to onGameRevisionSuccess, as a map keyed by the same names.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.GameManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GameRevisionTask extends GarbevanTask {

	public GameRevisionTask (HTTPService httpService, GameManagerListener listener) {
		super(httpService, "/game/revision", listener, false);
	}
	
	private HashMap parseJSONObject( JSONObject rev ) {

		HashMap revisions = new HashMap();
		// Keys are read in this order, and the first missing or non-integer one throws a
		// JSONException that is logged and stops reading, so the map keeps only the earlier keys;
		// a missing "features", for example, leaves total, achievements, assets and categories.
		try {
			revisions.put("total"       , rev.getInt("total"));
			revisions.put("achievements", rev.getInt("achievements"));
			revisions.put("assets"      , rev.getInt("assets"));
			revisions.put("categories"  , rev.getInt("categories"));
			revisions.put("features"    , rev.getInt("features"));
			revisions.put("grades"      , rev.getInt("grades"));
			revisions.put("items"       , rev.getInt("items"));
			revisions.put("leaderboards", rev.getInt("leaderboards"));
			revisions.put("lobbies"     , rev.getInt("lobbies"));
			revisions.put("merchandises", rev.getInt("merchandises"));
			revisions.put("versions"    , rev.getInt("versions"));
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
			
		return revisions;
	}
	
	
	@Override
	protected void onPostGarbevanExecute(JSONObject json, String result) {
		JSONObject rev = json.optJSONObject("revision");
		
		((GameManagerListener)mListener).onGameRevisionSuccess(parseJSONObject(rev));
	}
}
