/*
 * Request task for /user/blockees: on success UserSearchTask.users turns the reply's "blockees"
 * array into User objects and hands them to onUserBlockeesSuccess, as an empty list when the key
 * is missing.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.UserManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBlockeesTask extends GarbevanTask {

	public UserBlockeesTask(HTTPService service, UserManagerListener listener) {
		super(service, "/user/blockees", listener, false);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		((UserManagerListener)mListener).onUserBlockeesSuccess(UserSearchTask.users(json, "blockees"));
	}
}
