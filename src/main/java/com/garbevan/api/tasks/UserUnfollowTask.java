/*
 * Request task for /user/unfollow; the reply's content is not read, and success is reported only
 * by calling onUserUnFollowSuccess on the UserManagerListener.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.UserManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONException;
import org.json.JSONObject;

public class UserUnfollowTask extends GarbevanTask {

	public UserUnfollowTask(HTTPService service, UserManagerListener listener) {
		super(service, "/user/unfollow", listener, true);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		((UserManagerListener)mListener).onUserUnFollowSuccess();
	}
}
