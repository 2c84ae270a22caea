/*
 * Request task for /user/followers: on success UserSearchTask.users turns the reply's "followers"
 * array into User objects for onUserFollowersSuccess, giving an empty list when the key is
 * missing.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.UserManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFollowersTask extends GarbevanTask {

	public UserFollowersTask(HTTPService service, UserManagerListener listener) {
		super(service, "/user/followers", listener, false);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		((UserManagerListener)mListener).onUserFollowersSuccess(UserSearchTask.users(json, "followers"));
	}
}
