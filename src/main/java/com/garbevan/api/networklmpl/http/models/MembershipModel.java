/*
 * Reads a room membership's id, ip and optional user from JSON.
 */
package com.garbevan.api.networklmpl.http.models;

import org.json.JSONException;
import org.json.JSONObject;

public class MembershipModel {
	public String id = "";
	public String ip = "";
	public UserModel user;

	public MembershipModel(JSONObject json) throws JSONException {
		// These calls replace the "" initialisers, so a missing id or ip ends up null rather than
		// "".
		id = json.optString("id", null);
		ip = json.optString("ip", null);
		// The nested user gets this membership's id as its publicSession value.
		if(!json.isNull("user") && json.has("user"))
			user = new UserModel(id,json.getJSONObject("user"));
	}
}
