/*
 * Sends a POST to "/social/link", builds a UserModel from the response's "user" object and passes
 * it to onFacebookLinkSuccess; a missing "user" key throws JSONException instead.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.FacebookManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookLinkTask extends GarbevanTask {
	public FacebookLinkTask(HTTPService httpService, FacebookManagerListener listener) {
		super(httpService, "/social/link", listener, true);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String result) throws JSONException{
		((FacebookManagerListener)mListener).onFacebookLinkSuccess(new UserModel(json.getJSONObject("user")));
	}
}
