/*
 * Asks /session/generate_userkey for a new user key and passes the response's "userkey" string to
 * onGeneratedUserKey; getString throws JSONException if that key is absent.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.SessionManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.util.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionGenerateUserKeyTask extends GarbevanTask {
	public SessionGenerateUserKeyTask(HTTPService service, SessionManagerListener listener) {
		super(service, "/session/generate_userkey", listener, false);
	}
	@Override
	protected void onPostGarbevanError(JSONObject json, String message) {
        // Errors follow the same triage as the session-create tasks: maintenance first, then a
        // "version" subcode triggers onSessionNeedUpdate, and the superclass handles the rest.
        if (JSONUtil.isMaintenance(json)) {
        	((SessionManagerListener)mListener).onServerMaintenance();
        } else {
    		String subcode = json.optString("subcode", "error");
    		if (subcode.equals("version")) {
    			((SessionManagerListener)mListener).onSessionNeedUpdate();
    		} else {
    			super.onPostGarbevanError(json, message);
    		}
        }
    }
	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
	    ((SessionManagerListener)mListener).onGeneratedUserKey(json.getString("userkey"));
	}

}
