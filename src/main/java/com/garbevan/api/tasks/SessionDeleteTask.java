/*
 * Posts to /session/delete and, on success, ignores both the parsed response and the raw text and
 * only calls onSessionDeleteSuccess.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.SessionManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class SessionDeleteTask extends GarbevanTask {

	public SessionDeleteTask(HTTPService service, SessionManagerListener listener) {
		super(service, "/session/delete", listener, false);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject responseJSONObject, String rawString) {
		((SessionManagerListener)mListener).onSessionDeleteSuccess();		
	}
}
