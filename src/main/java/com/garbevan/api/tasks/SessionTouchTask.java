/*
 * Posts to /session/touch and, on success, reads nothing from the response and only calls the
 * session listener's onSessionTouchSuccess.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.SessionManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class SessionTouchTask extends GarbevanTask {

	public SessionTouchTask(HTTPService service, SessionManagerListener listener) {
		super(service, "/session/touch", listener, true);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) {
        ((SessionManagerListener)mListener).onSessionTouchSuccess();
	}

}
