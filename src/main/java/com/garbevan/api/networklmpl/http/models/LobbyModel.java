/*
 * Reads a lobby's id, name, icon URL, member count and version bounds from JSON. The version
 * strings are normalised so that the literal text "null" becomes a Java null.
 */
package com.garbevan.api.networklmpl.http.models;

import org.json.JSONObject;

public class LobbyModel {
	
	public int id = -1;
	public String name;
	public String icon_url;
	public int memberships_count;
	public String min_version;
	public String max_version;
		
	public LobbyModel(JSONObject json) {
		id = json.optInt("id");
		name = json.optString("name");
		icon_url = json.optString("icon_url");
		memberships_count = json.optInt("memberships_count");
		
		// The one-argument optString gives "" for an absent key, and that "" is kept as it is;
		// only the exact text "null" is mapped to null.
		String minVersion = json.optString("min_version");
		if(minVersion== null || minVersion.equals("null")){
			min_version = null;
		} else {
			min_version = minVersion;
		}

		String maxVersion = json.optString("max_version");
		if(maxVersion== null || maxVersion.equals("null")){
			max_version = null;
		} else {
			max_version = maxVersion;
		}
	}
}
