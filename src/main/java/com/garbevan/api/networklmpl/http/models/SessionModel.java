/*
 * Parses a login session: its ids, creation time, encrypted user key, user, game and splash list.
 * The user, game and splashes are never null, because an absent or null key is replaced by an
 * empty JSON object or array before parsing.
 */
package com.garbevan.api.networklmpl.http.models;

import com.garbevan.Game;
import com.garbevan.User;
import com.garbevan.api.util.JSONUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SessionModel {

	public String id;
	public String public_id;
	public String created_at;

	public String encryptedUserkey;
	public UserModel user;
	public Game game;
	public List splashes;

	public SessionModel(JSONObject json) throws JSONException {
		id = JSONUtil.optString(json, "id", null);
		public_id = JSONUtil.optString(json, "public_id", null);
		created_at = JSONUtil.optString(json, "created_at", null);
		// The JSON key is "userkey"; TokensModel's constructor takes a string of this name as the
		// key for Aes256.decryptString.
		encryptedUserkey = JSONUtil.optString(json, "userkey", null);
		// With no "user", the model is built from {} and so holds all of UserModel's defaults,
		// such as id 0 and is_guest true.
		user = json.isNull("user") ? new UserModel(new JSONObject()) : new UserModel(json.getJSONObject("user"));
		game = json.isNull("game") ? new Game(new JSONObject()) : new Game(json.getJSONObject("game"));
		splashes = json.isNull("splashes") ? SplashModel.splashModelsFromArray(new JSONArray()) : SplashModel.splashModelsFromArray(json.getJSONArray("splashes"));
	}

	/**
	 * The user is wrapped in a User so that its own toString formats it.
	 */
	public String toString(){
		return String.format("PrivateID:%s PublicID:%s CreateAt:%s UserKey:%s User:%s",
				id,public_id,created_at,
				encryptedUserkey,
				new User(user).toString()
				);
	}
}
