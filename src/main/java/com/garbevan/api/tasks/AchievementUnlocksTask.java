/*
 * Sends a POST to "/achievement/unlocks" without the dedup counter handling, builds an Achievement
 * from each element of the response's "unlocks" array and hands the list to
 * onAchievementUnlocksSuccess.
 */
package com.garbevan.api.tasks;

import com.garbevan.Achievement;
import com.garbevan.api.manager.AchievementManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementUnlocksTask extends GarbevanTask{
	public AchievementUnlocksTask(HTTPService httpService,
			AchievementManagerListener listener) {
		super(httpService, "/achievement/unlocks", listener, true /* isPostRequest */);
	}
	
	/**
	 * The list follows array order; if "unlocks" is missing or an element is not an object,
	 * JSONException propagates out of onPostGarbevanExecute.
	 */
	private List getUnlocks(JSONObject json) throws JSONException{
		JSONArray rows = json.getJSONArray("unlocks");
		List list = new ArrayList();
		for ( int i=0; i<rows.length(); i++ ) {
			JSONObject object = rows.getJSONObject(i);
			list.add(new Achievement(object));
		}
		return list;
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String result) throws JSONException{
		List unlocksList = getUnlocks(json);
		((AchievementManagerListener)mListener).onAchievementUnlocksSuccess(unlocksList);
	}
}
