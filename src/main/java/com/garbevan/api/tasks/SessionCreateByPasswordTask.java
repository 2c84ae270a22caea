/*
 * Requests a session from /session/create_by_password. On success, the "session" object becomes a
 * SessionModel, which is logged under the session filter and then passed to onSessionCreated as
 * its id, a User built from it, its game and a null splash list.
 */
package com.garbevan.api.tasks;

import com.garbevan.User;
import com.garbevan.api.manager.SessionManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.SessionModel;
import com.garbevan.api.util.JSONUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionCreateByPasswordTask extends GarbevanTask {

	public SessionCreateByPasswordTask(HTTPService service, SessionManagerListener listener) {
		super(service, "/session/create_by_password", listener, true);
	}

	@Override
	protected void onPostGarbevanError(JSONObject json, String message) {
        // A maintenance response goes to onServerMaintenance instead of the base handler, and
        // every other error falls through to the superclass unchanged.
        if (JSONUtil.isMaintenance(json)) {
        	((SessionManagerListener)mListener).onServerMaintenance();
        } else {
        	super.onPostGarbevanError(json, message);
        }
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
		SessionModel model = new SessionModel(json.getJSONObject("session"));
		PNLog.i(LogFilter.SESSION, model.toString());
		((SessionManagerListener)mListener).onSessionCreated(model.id, new User(model), model.game, null);
	}

}
