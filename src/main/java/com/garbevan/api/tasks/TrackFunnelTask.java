/*
 * Reports a funnel step to /report/track_funnel and, on success, passes the step given at
 * construction back to the user listener's onUserTrackFunnelSuccess, so the caller can tell which
 * step succeeded.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.UserManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class TrackFunnelTask extends GarbevanTask {
	
	private final String mStep;
	
	public TrackFunnelTask(HTTPService service, String step, UserManagerListener listener) {
		super(service, "/report/track_funnel", listener, true);
		mStep = step;
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) {
		((UserManagerListener)mListener).onUserTrackFunnelSuccess(mStep);
	}
}
