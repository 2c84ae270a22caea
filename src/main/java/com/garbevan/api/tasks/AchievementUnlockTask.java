/*
 * Sends a deduplicated POST to "/achievement/unlock", turns each entry of the response's
 * "achievements" array into an Achievement and passes the list to onAchievementUnlockSuccess.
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

public class AchievementUnlockTask extends DedupTask {
	
	public AchievementUnlockTask(HTTPService httpService,
			AchievementManagerListener listener) {
		super(httpService, "/achievement/unlock", listener);
	}

	/**
	 * Keeps array order, and an empty array gives an empty list; a missing "achievements" key
	 * throws JSONException out of onPostGarbevanExecute.
	 */
	private List getUnlockeds(JSONObject json) throws JSONException{
		JSONArray rows = json.getJSONArray("achievements");
		List list = new ArrayList();
		for ( int i=0; i<rows.length(); i++ ) {
			JSONObject object = rows.getJSONObject(i);
			list.add(new Achievement(object));
		}
		return list;
	}

	@Override
	public void onPostGarbevanExecute(JSONObject json, String result) throws JSONException{
		List unlockedList = getUnlockeds(json);
		((AchievementManagerListener)mListener).onAchievementUnlockSuccess(unlockedList);
	}

}
