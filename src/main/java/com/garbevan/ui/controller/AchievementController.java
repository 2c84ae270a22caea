/*
 * Serves a request for unlocked achievements. When a user or game parameter is present, the
 * request is forwarded asynchronously to the server endpoint. Otherwise a JSON array of objects
 * holding each locally unlocked achievement's id is returned under the key "unlocks".
 */
package com.garbevan.ui.controller;

import com.garbevan.Achievement;
import com.garbevan.GarbevanController;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AchievementController extends NativeController {

	/**
	 * Returns the ids of the locally unlocked achievements, or asks the server
	 * when a user or game is given.
	 */
	public void unlocks() {
		try {
			Map<String, Object> params = request.getParams();
			// Either parameter being non-null is enough to defer to the server. An empty local
			// list still gives an ok status with an empty array.
			if (params.get("user") != null || params.get("game") != null) {
				asyncRequest("/achievement/unlocks");
			} else {
				JSONArray json = new JSONArray();
				List<Achievement> achievements = GarbevanController.getInstance().getUnlockedAchievements();
				for (Achievement achievement : achievements) {
					JSONObject obj = new JSONObject();
					obj.put("id", achievement.getAchievementId());						
					json.put(obj);				
				}
				
				request.setAsOkWithObject(json, "unlocks");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			request.setAsError("JSONException " + e.getMessage());
		}
	}

}
