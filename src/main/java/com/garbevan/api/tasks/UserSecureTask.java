/*
 * Request task for /user/secure; the reply's content is not read, and success is reported only by
 * calling onUserSecureSuccess on the UserManagerListener.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.UserManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSecureTask extends GarbevanTask {

	public UserSecureTask(HTTPService service, UserManagerListener listener) {
		super(service, "/user/secure", listener, true);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		((UserManagerListener)mListener).onUserSecureSuccess();
	}
}
