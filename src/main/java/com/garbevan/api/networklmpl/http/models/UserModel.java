/*
 * Parses a user profile from JSON into public fields, including social links, install records and
 * follow and block flags. Both constructors pass through setJson, and only the first also records
 * a publicSession value. For several keys a has_ flag records whether the key appeared at all,
 * separately from the value that was read.
 */
package com.garbevan.api.networklmpl.http.models;

import com.garbevan.Install;
import com.garbevan.api.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserModel {
	
	public int id = 0;
	public String username = null;
	public String email = null;
	public String fullname = null;
	public String birthdate = null;
	public String gender = null;
	public String country = null;
	public String city = null;
	public boolean has_icon_url = false;
	public String icon_url = null;
	public int friends_count = 0;
	public Install install = null;
	public TwitterModel twitter = null;
	public FacebookAccountModel facebookAccount = null;
	public boolean has_icon_used = false;
	public String icon_used = "default";
	public boolean has_is_guest = false;
	public boolean is_guest = true;
	public boolean has_is_secured = false;
	public boolean is_secured = false;
	public boolean has_is_following = false;
	public boolean is_following = false;
	public boolean is_followed = false;
	public boolean is_blocking = false;
	public List installs = null;
	public int installs_count = 0;

	/**
	 * Set only by the two-argument constructor; MembershipModel passes its membership id here.
	 */
	public String publicSession;

	public UserModel(String publicSession, JSONObject json) throws JSONException {
		this.publicSession = publicSession;
		setJson(json);
	}

	public UserModel(JSONObject json) throws JSONException {
		setJson(json);
	}
	
	/**
	 * Each call resets every parsed field from the given JSON, so missing keys fall back to the
	 * defaults named here, not to earlier values.
	 */
	private void setJson(JSONObject json) throws JSONException{
		id = json.optInt("id", 0);

		username = JSONUtil.optString(json, "username", null);
		birthdate = JSONUtil.optString(json, "birthdate", null);
		gender = JSONUtil.optString(json, "gender", null);
		city = JSONUtil.optString(json, "city", null);
		friends_count = json.optInt("friends_count", 0);
		// has() is true even when the value is JSON null, so a has_ flag can be true while its
		// field holds the fallback.
		has_icon_used = json.has("icon_used");
		icon_used = JSONUtil.optString(json, "icon_used", "default");
		if(json.has("icon_url"))
			has_icon_url = true;
		else
			has_icon_url = false;
		icon_url = JSONUtil.optString(json, "icon_url", null);
		country = JSONUtil.optString(json, "country", null);
		fullname = JSONUtil.optString(json, "fullname", null);
		email = JSONUtil.optString(json, "email", null);
		has_is_guest = json.has("is_guest");
		// is_guest defaults to true, so a user parsed from {} counts as a guest.
		is_guest = json.optBoolean("is_guest", true);
		has_is_secured = json.has("is_secured");
		is_secured = json.optBoolean("is_secured", false);
		has_is_following = json.has("is_following");
		is_following = json.optBoolean("is_following", false);
		is_followed = json.optBoolean("is_followed", false);
		is_blocking = json.optBoolean("is_blocking", false);
		// The install fields read the "enrollment" keys: "enrollments_count" gives installs_count
		// and "enrollment" gives install.
		installs_count = json.optInt("enrollments_count", 0);
		install = json.isNull("enrollment") ? null : new Install(json.getJSONObject("enrollment"));
		twitter = json.isNull("twitter") ? null : new TwitterModel(json.getJSONObject("twitter"));
		facebookAccount = json.isNull("facebook") ? null : new FacebookAccountModel(json.getJSONObject("facebook"));
		// installs stays null when "enrollments" is absent or null, and each element must be an
		// object for Install to parse.
		if(!json.isNull("enrollments")){
			JSONArray enrollmentsJSON = json.getJSONArray("enrollments");
			installs = new ArrayList();
			for(int i = 0; i < enrollmentsJSON.length(); i++){
				installs.add(new Install(enrollmentsJSON.getJSONObject(i)));
			}
		}

	}

}
