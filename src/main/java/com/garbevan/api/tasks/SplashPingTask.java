/*
 * Pings /splash/ping without a listener. A successful response is only logged as raw text under
 * the splash filter, and nothing is logged when the parsed object is null.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import org.json.JSONObject;

public class SplashPingTask extends GarbevanTask {

	public SplashPingTask(HTTPService service) {
		super(service, "/splash/ping", null, true);
	}
	
	@Override
	protected void onPostGarbevanExecute(JSONObject responseJSONObject, String rawString) {
		if (responseJSONObject != null) {
			PNLog.d(LogFilter.SPLASH, rawString);
		}
	}
}
