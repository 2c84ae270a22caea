/*
 * Request task for /user/follow; the reply's content is not read, and success is reported only by
 * calling onUserFollowSuccess on the UserManagerListener.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.UserManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFollowTask extends GarbevanTask {

	public UserFollowTask(HTTPService service, UserManagerListener listener) {
		super(service, "/user/follow", listener, true);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		((UserManagerListener)mListener).onUserFollowSuccess();
	}
}
