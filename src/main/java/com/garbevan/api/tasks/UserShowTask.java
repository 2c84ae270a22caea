/*
 * Request task for /user/show: the reply's "user" object becomes a UserModel, and
 * onUserShowSuccess receives both a User built from it and that model's installs.
 */
package com.garbevan.api.tasks;

import com.garbevan.User;
import com.garbevan.api.manager.UserManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class UserShowTask extends GarbevanTask {

	public UserShowTask(HTTPService service, UserManagerListener listener) {
		super(service, "/user/show", listener, false);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		// getJSONObject throws JSONException when "user" is missing or not an object, so the
		// listener is then not called; the one model feeds both arguments.
		UserModel model = new UserModel(json.getJSONObject("user"));
		((UserManagerListener)mListener).onUserShowSuccess(new User(model), model.installs);
	}
}
