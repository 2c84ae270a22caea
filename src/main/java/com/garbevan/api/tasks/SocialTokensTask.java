/*
 * Requests /social/tokens and, on success, builds a TokensModel from the whole response together
 * with the key given at construction, then passes it to onTokensSuccess.
 */
package com.garbevan.api.tasks;

import com.garbevan.api.manager.SocialServiceManagerListener;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.TokensModel;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialTokensTask extends GarbevanTask {
	
	/**
	 * Key supplied to the constructor and used only when building the TokensModel from the
	 * response.
	 */
	private final String mKey;

	public SocialTokensTask(HTTPService service, SocialServiceManagerListener listener, String key) {
		super(service, "/social/tokens", listener, true);
		mKey = key;
	}

	@Override
	protected void onPostGarbevanExecute(JSONObject json, String message) throws JSONException {
        TokensModel model = new TokensModel(json, mKey);
        ((SocialServiceManagerListener)mListener).onTokensSuccess(model);
	}
}
