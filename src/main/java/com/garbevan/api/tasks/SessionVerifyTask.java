/*
 * Posts to /session/verify and, on success, ignores the parsed response and raw text and only
 * calls the session listener's onSessionVerifySuccess.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.SessionManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class SessionVerifyTask extends GarbevanTask {

	public SessionVerifyTask(HTTPService service, SessionManagerListener listener) {
		super(service, "/session/verify", listener, false);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject responseJSONObject, String rawString) {
		((SessionManagerListener)mListener).onSessionVerifySuccess();
	}
}
