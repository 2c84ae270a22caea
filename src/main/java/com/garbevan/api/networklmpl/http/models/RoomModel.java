/*
 * Builds a room from JSON: identity, visibility, capacity, pairing and lock flags, lobby id and
 * the list of memberships. Strings fall back through JSONUtil to "", while the numeric ids and the
 * capacity default to -1.
 */
package com.garbevan.api.networklmpl.http.models;

import com.garbevan.api.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomModel {
	public String id = "";
	public String name;
	public boolean is_public;
	public int max_members;
	public boolean is_pairing_requested;
	public List memberships;
	/**
	 * The constructor never assigns minVersion or maxVersion, so both stay 0.
	 */
	public int minVersion;
	public int maxVersion;
	public int lobby_id;
	public boolean is_locked;

	public RoomModel(JSONObject json) throws JSONException {
		id = JSONUtil.optString(json, "id", "");
		name = JSONUtil.optString(json, "name", "");
		is_public = json.optBoolean("is_public", false);
		max_members = json.optInt("max_members", -1);
		is_pairing_requested = json.optBoolean("is_pairing_requested", false);
		// memberships is left null, not empty, when the key is absent or null; a non-array value
		// makes getJSONArray throw.
		if(!json.isNull("memberships")) {
			memberships = new ArrayList(0);
			JSONArray membershipsJSON = json.getJSONArray("memberships");
			for(int i = 0; i < membershipsJSON.length(); i++){
				memberships.add(new MembershipModel(membershipsJSON.getJSONObject(i)));
			}
		}
		lobby_id = json.optInt("lobby_id", -1);
		// is_locked defaults to true, so a room with no lock flag is treated as locked.
		is_locked = json.optBoolean("is_locked", true);
	}
}
