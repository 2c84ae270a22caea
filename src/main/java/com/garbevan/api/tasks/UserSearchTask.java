/*
 * Request task for /user/search whose success handler passes the reply's "users" list on; its
 * static users helper is shared with the other /user/ list tasks to turn a named JSON array into
 * User objects.
 */
package com.garbevan.api.tasks;

import com.garbevan.User;
import com.garbevan.api.manager.UserManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserSearchTask extends GarbevanTask {

	public UserSearchTask(HTTPService service, UserManagerListener listener) {
		super(service, "/user/search", listener, false);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		((UserManagerListener)mListener).onUserSearchSuccess(users(json, "users"));
	}

	/**
	 * The users of the array under key (the user lists of the /user/ API), empty when it is absent.
	 */
	static List users(JSONObject json, String key) throws JSONException {
		List users = new ArrayList();
		// optJSONArray gives null both when the key is absent and when its value is not an array,
		// so the null test in the loop condition turns either case into an empty list.
		JSONArray array = json.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++) {
			// Each element must be a JSON object, or getJSONObject throws JSONException to the
			// caller; e.g. {"users":[{...},{...}]} yields two Users and {} yields none.
			users.add(new User(new UserModel(array.getJSONObject(i))));
		}
		return users;
	}
}
