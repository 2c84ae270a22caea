/*
 * Builds a request with an empty path and no listener; its success hook does nothing with the
 * response.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class SplashAckTask extends GarbevanTask {
	
	public SplashAckTask(HTTPService service) {
		super(service, "", null, true);
	}
		
	@Override
	protected void onPostGarbevanExecute(JSONObject responseJSONObject, String rawString) {
		// Do nothing
	}
}
