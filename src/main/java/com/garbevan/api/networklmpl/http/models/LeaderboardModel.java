/*
 * Reads a leaderboard's id, name, type, sort key, score base, version bounds and two flags from
 * JSON. Missing text keys give null, missing numbers 0 and missing flags false.
 */
package com.garbevan.api.networklmpl.http.models;

import org.json.JSONObject;

public class LeaderboardModel {
	public int id;
	public String name;
	public String type;
	public String sort_by;
	public int score_base;
	public String format;
	public String min_version;
	public String max_version;
	public boolean by_progress;
	public boolean is_timed;

	public LeaderboardModel(JSONObject json) {
		id = json.optInt("id", 0);
		name = json.optString("name", null);
		type = json.optString("type", null);
		sort_by = json.optString("sort_by", null);
		score_base = json.optInt("score_base", 0);
		min_version = json.optString("min_version", null);
		max_version = json.optString("max_version", null);
		// The display format comes from the "parser" key, not "format"; with no "parser" key it is
		// "integer".
		format = json.optString("parser", "integer");
		by_progress = json.optBoolean("by_progress", false);
		is_timed = json.optBoolean("is_timed", false);
	}
}
