/*
 * Handles the social tokens response on behalf of a Facebook verify. It passes the Facebook entry
 * on to FacebookManager.verifyToken, or reports a not_linked failure when that entry is missing.
 */
package com.garbevan.api.manager;

import com.garbevan.GarbevanError;
import com.garbevan.api.networklmpl.http.models.TokensModel;

class FacebookVerifyListener extends NullSocialServiceManagerListener {

	private final FacebookManager manager;

	FacebookVerifyListener(FacebookManager manager, ManagerListener delegate) {
		super(delegate);
		this.manager = manager;
	}

	@Override
	public void onTokensSuccess(TokensModel response) {
		// Only the entry keyed "facebook" is used; other networks in the response are ignored.
		TokensModel.Token token = (TokensModel.Token) response.tokens.get("facebook");
		if (token != null) {
			manager.verifyToken(token, (FacebookManagerListener) delegate);
		} else {
			GarbevanError error = new GarbevanError(null, -1, "not_linked", "not_linked", "Not linked with Facebook");
			((FacebookManagerListener) delegate).onFailure(error);
		}
		// Completion runs in both branches, after the success or failure call.
		delegateOnComplete();
	}
	
}
