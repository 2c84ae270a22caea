/*
 * Posts to /social/unlink and, on success, turns the response's "user" object into a UserModel for
 * onUnlinkSuccess. getJSONObject throws JSONException if "user" is missing.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.SocialServiceManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialUnlinkTask extends GarbevanTask {

	public SocialUnlinkTask(HTTPService service, SocialServiceManagerListener listener) {
		super(service, "/social/unlink", listener, true);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		UserModel model = new UserModel(json.getJSONObject("user"));
		((SocialServiceManagerListener)mListener).onUnlinkSuccess(model);
	}

}
