/*
 * Posts to /social/link and, on success, parses the response's "user" object into a UserModel for
 * the social listener's onLinkSuccess. A missing "user" key throws JSONException before the
 * callback.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.SocialServiceManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLinkTask extends GarbevanTask {

	public SocialLinkTask(HTTPService service, SocialServiceManagerListener listener) {
		super(service, "/social/link", listener, true);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		UserModel model = new UserModel(json.getJSONObject("user"));
		((SocialServiceManagerListener)mListener).onLinkSuccess(model);
	}
}
