/*
 * Request task for the /twitter/import_graph path; on success it ignores the reply's JSON and
 * message and only calls onTwitterImportGraphSuccess on the TwitterManagerListener given to the
 * constructor.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.TwitterManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class TwitterImportGraphTask extends GarbevanTask {
	public TwitterImportGraphTask(HTTPService httpService,
			TwitterManagerListener listener) {
		super(httpService, "/twitter/import_graph", listener, true);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String result) {
		((TwitterManagerListener)mListener).onTwitterImportGraphSuccess();
	}
}
