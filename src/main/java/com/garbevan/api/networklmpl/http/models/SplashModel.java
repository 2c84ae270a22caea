/*
 * Describes a splash entry, such as an image with a link and display window, read from JSON, and
 * turns a JSON array into a list of these models.
 */
package com.garbevan.api.networklmpl.http.models;

import com.garbevan.api.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashModel {
	public int id;
	public int game_id;
	public int display_limit;
	public String start_at;
	public String end_at;
	public String image_url;
	public String link_url;
	public String text;
	public boolean is_debug;
	public boolean is_submarine;
	/**
	 * The constructor never reads this flag, so it starts false for every parsed splash.
	 */
	public boolean has_appeared;

	public SplashModel(JSONObject json) {
		id = json.optInt("id", -1);
		game_id = json.optInt("game_id", -1);
		display_limit = json.optInt("display_limit", -1);
		start_at = JSONUtil.optString(json, "start_at", null);
		end_at = JSONUtil.optString(json, "end_at", null);
		image_url = JSONUtil.optString(json, "image_url", null);
		link_url = JSONUtil.optString(json, "link_url", null);
		text = JSONUtil.optString(json, "text", null);
		is_debug = json.optBoolean("is_debug", false);
		is_submarine = json.optBoolean("is_submarine", false);
	}

	///////////////
	/// Helper: array -> list
	///////////////
	static public List splashModelsFromArray(JSONArray splashesJSON) {
		// Entries that are not JSON objects are skipped after their stack trace is printed, so
		// [{...}, 5, {...}] yields two models and the method never throws.
		List splashes = new ArrayList();
		int len = splashesJSON.length();
		for (int i = 0; i < len; i++) {
			try {
				JSONObject json = splashesJSON.getJSONObject(i);
				SplashModel tmp = new SplashModel(json);
				splashes.add(tmp);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return splashes;
	}

}
