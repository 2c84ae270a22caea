/*
 * Sends a POST to "/facebook/import_graph" and reports onFacebookImportSuccess, ignoring both the
 * parsed JSON and the raw response text.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.FacebookManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class FacebookImportTask extends GarbevanTask {
	public FacebookImportTask(HTTPService httpService,
			FacebookManagerListener listener) {
		super(httpService, "/facebook/import_graph", listener, true);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String result) {
		((FacebookManagerListener)mListener).onFacebookImportSuccess();
	}
}
