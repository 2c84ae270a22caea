/*
 * Base for API tasks that turns a parsed JSON reply into listener calls. The request address is
 * the endpoint base plus the API path, and the session ID current at construction is kept. A
 * reply's status picks the subclass success handler or the shared error handler, followed by
 * onComplete. A transport failure, or an exception thrown while handling a reply, goes to
 * onException instead.
 */
package com.garbevan.api.tasks;

import com.garbevan.InternalSettings;
import com.garbevan.GarbevanCore;
import com.garbevan.GarbevanError;
import com.garbevan.api.manager.ManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.util.JSONUtil;
import com.garbevan.devel.PNLog;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GarbevanTask extends JsonTask {

    protected final ManagerListener mListener;
    protected final String mApi;
    
	private final String sessionID;
	
	public GarbevanTask(HTTPService requestService, String api, ManagerListener listener, boolean createGET) {
		super(requestService, InternalSettings.mEndpointBase + api, createGET);
        this.mApi = api;
        this.mListener = listener;
        // Kept so that a later invalid_session reply ends only the session that sent this request,
        // not one with a different ID.
        this.sessionID = GarbevanCore.getInstance().getSessionID();
    }

    /**
     * Returns null when the address is not a valid URI, and that null is then passed into the
     * GarbevanError.
     */
    private URI getURIOfAPI() {
        URI uri = null;
        String address = InternalSettings.mEndpointBase + mApi;
        try {
            uri = new URI(address);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        return uri;
    }

    @Override
    protected void onPostExecute(Exception result) {
        PNLog.w("Request " + mApi + " is Failed. " + ( result == null ? "Exception is null" : result.toString() ) );
        if (mListener != null) {
            mListener.onException(result);
        }
    }

    @Override
    protected void onPostExecute(JSONObject json, String response) {
        try {
            if ( JSONUtil.isStatusOK(json) ) {
                onPostGarbevanExecute( json, response);
            } else {
                onPostGarbevanError(json, response);
            }
            if (mListener != null) {
                mListener.onComplete();
            }
        } catch (Exception e) {
            // In this case onComplete is skipped, so the listener hears onException instead.
            onPostExecute(e);
        }
    }

    protected void onPostGarbevanError(JSONObject json, String response) {
        GarbevanError error = new GarbevanError(getURIOfAPI(), 0, json);
        if (mListener != null)
            mListener.onFailure(error);

        // Example: a request sent under session A that gets invalid_session after the core
        // switched to session B leaves B active.
        if (error != null && error.code != null && error.code.equals("invalid_session")) {
			//Invalidate current session
			if (GarbevanCore.getInstance().getSessionID() != null &&
					GarbevanCore.getInstance().getSessionID().equals(sessionID)) {
				GarbevanCore.getInstance().setHasActiveSession(false);
			}
		}
    }

    protected abstract void onPostGarbevanExecute(JSONObject json, String response) throws JSONException;
}
