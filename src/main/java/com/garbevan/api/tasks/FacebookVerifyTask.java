/*
 * Sends a GET to "/social/verify", builds a UserModel from the response's "user" object and
 * reports the id and name of its Facebook account to onFacebookVerifySuccess, along with a null
 * and a true argument.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.FacebookManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.UserModel;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookVerifyTask extends GarbevanTask {
	public FacebookVerifyTask(HTTPService httpService, FacebookManagerListener listener) {
		super(httpService, "/social/verify", listener, false);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String result) throws JSONException{
		UserModel user = new UserModel(json.getJSONObject("user"));
		((FacebookManagerListener)mListener).onFacebookVerifySuccess(
				user.facebookAccount.id,
				user.facebookAccount.name,
				null,
				true
				);
	}
}
