/*
 * Reads a score value (0 when missing) and the optional user who owns it from JSON.
 */
package com.garbevan.api.networklmpl.http.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreModel {
	public long value;
	public UserModel user;

	public ScoreModel(JSONObject json) throws JSONException {
		value = json.optLong("value", 0);
		if(json.has("user") && !json.isNull("user"))
			user = new UserModel(json.getJSONObject("user"));
	}
}
