/*
 * Request task for /user/find_by_social: on success UserSearchTask.users turns the reply's "users"
 * array into User objects for onUserFindBySocialSuccess, giving an empty list when the key is
 * missing.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.UserManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFindBySocialTask extends GarbevanTask {

	public UserFindBySocialTask(HTTPService service, UserManagerListener listener) {
		super(service, "/user/find_by_social", listener, false);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		((UserManagerListener)mListener).onUserFindBySocialSuccess(UserSearchTask.users(json, "users"));
	}
}
