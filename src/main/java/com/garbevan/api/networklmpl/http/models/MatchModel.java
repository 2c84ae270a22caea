/*
 * Builds a match from JSON: an id, a room id, the list of participating users, and start and end
 * times kept as raw strings.
 */
package com.garbevan.api.networklmpl.http.models;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchModel {
	
	public int id;
	public String room_id;
	public ArrayList<UserModel> users;
	public String start_at;
	public String end_at;
		
	public MatchModel(JSONObject json) throws JSONException {
		id = json.optInt("id");
		room_id = json.optString("room_id", null);
		
		JSONArray usersJSON = json.optJSONArray("users");
		// users is always a non-null list; it is empty when "users" is absent or not an array. An
		// element that is not an object makes getJSONObject throw.
		users = new ArrayList(0);
		for(int i = 0; usersJSON != null && i < usersJSON.length(); i++){
			users.add(new UserModel(usersJSON.getJSONObject(i)));
		}
		start_at = json.optString("start_at");
		end_at = json.optString("end_at");
	}
}
