/*
 * Reads a linked Facebook account's id and name from JSON, defaulting the id to "-1" and the name
 * to "".
 */
package com.garbevan.api.networklmpl.http.models;

import org.json.JSONObject;

public class FacebookAccountModel extends Model {
	public String id;
	public String name;
		
	public FacebookAccountModel(JSONObject json) {
		id = json.optString("id", "-1");
		name = json.optString("name", "");
	}
}
