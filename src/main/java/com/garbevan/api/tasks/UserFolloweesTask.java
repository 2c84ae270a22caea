/*
 * Request task for /user/followees: on success UserSearchTask.users turns the reply's "followees"
 * array into User objects for onUserFolloweesSuccess, giving an empty list when the key is
 * missing.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.UserManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFolloweesTask extends GarbevanTask {

	public UserFolloweesTask(HTTPService service, UserManagerListener listener) {
		super(service, "/user/followees", listener, false);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		((UserManagerListener)mListener).onUserFolloweesSuccess(UserSearchTask.users(json, "followees"));
	}
}
