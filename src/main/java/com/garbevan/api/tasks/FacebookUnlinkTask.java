/*
 * Sends a POST to "/social/unlink" and passes the UserModel built from the response's "user"
 * object to onFacebookUnlinkSuccess.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.FacebookManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookUnlinkTask extends GarbevanTask {
	public FacebookUnlinkTask(HTTPService httpService, FacebookManagerListener listener) {
		super(httpService, "/social/unlink", listener, true);
	}

	/**
	 * Throws JSONException when the response has no "user" object, so the listener is not called.
	 */
	private UserModel getUser(JSONObject json) throws JSONException{
		return new UserModel(json.getJSONObject("user"));
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String result) throws JSONException{
		((FacebookManagerListener)mListener).onFacebookUnlinkSuccess(getUser(json));
	}
}
