/*
 * Holds a player's achievement points and total, read from JSON, with 0 for any missing key.
 */
package com.garbevan.api.networklmpl.http.models;

import org.json.JSONObject;

public class AchievementStatusModel {

	public int achievement_point = 0;
	public int achievement_total = 0;
	
	public AchievementStatusModel(JSONObject json) {
		achievement_point = json.optInt("achievement_point", 0);
		achievement_total = json.optInt("achievement_total", 0);
	}
}
