/*
 * Request task for /twitter/say; its success handler drops the reply and just calls
 * onTwitterSaySuccess on the TwitterManagerListener passed in.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.TwitterManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;

import org.json.JSONObject;

public class TwitterSayTask extends GarbevanTask {
	public TwitterSayTask(HTTPService httpService,
			TwitterManagerListener listener) {
		super(httpService, "/twitter/say", listener, true);
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String result) {
		((TwitterManagerListener)mListener).onTwitterSaySuccess();
	}
}
