/*
 * Request task for /user/update that passes the UserModel of the reply's "user" object, not a
 * User, to onUserUpdateSuccess; a missing "user" throws JSONException before the listener runs.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.UserManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUpdateTask extends GarbevanTask {

	public UserUpdateTask(HTTPService service, UserManagerListener listener) {
		super(service, "/user/update", listener, true);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		((UserManagerListener)mListener).onUserUpdateSuccess(new UserModel(json.getJSONObject("user")));
	}
}
