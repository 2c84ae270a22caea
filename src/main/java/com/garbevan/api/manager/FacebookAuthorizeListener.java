/*
 * Turns the Facebook SDK's dialog callbacks into calls on a FacebookManagerListener. Each of the
 * four outcomes is logged or stored, then reported through one matching login callback, and then
 * closed with onComplete. On success the token and expiry from the returned bundle go into the
 * controller's internal settings before the delegate hears of it, so its callback already sees the
 * updated settings.
 */
package com.garbevan.api.manager;

import android.os.Bundle;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.garbevan.InternalSettings;
import com.garbevan.GarbevanController;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

class FacebookAuthorizeListener implements DialogListener {
	private final FacebookManagerListener listener;

	FacebookAuthorizeListener(FacebookManagerListener delegate) {
		listener = delegate;
	}

	/* (non-Javadoc)
	 * @see com.facebook.android.Facebook.DialogListener#onCancel()
	 */
	@Override
	public void onCancel() {
		PNLog.d(LogFilter.SOCIAL, "onCancel has been called by Facebook SDK.");
		listener.onFacebookLoginCancel();
		listener.onComplete();
	}

	/* (non-Javadoc)
	 * @see com.facebook.android.Facebook.DialogListener#onComplete(android.os.Bundle)
	 */
	@Override
	public void onComplete(Bundle values) {
		GarbevanController controller = GarbevanController.getInstance();
		
		// The bundle must not be null, but a missing key gives null, and that null is stored as it
		// is.
		controller.getInternalSettings().setFacebookKeys(InternalSettings.mFacebookAppID, values.getString("access_token"), values.getString("expires_in"));
		
		listener.onFacebookLoginSuccess();
		listener.onComplete();
	}

	/* (non-Javadoc)
	 * @see com.facebook.android.Facebook.DialogListener#onError(com.facebook.android.DialogError)
	 */
	@Override
	public void onError(DialogError error) {
		// A null error is logged as the text NULL. The delegate gets a fixed message and never the
		// SDK's error text.
		PNLog.w(new StringBuilder("onError has been called by Facebook SDK. error is ").append(error == null ? "NULL" : error.getMessage()).toString());
		listener.onFacebookLoginFailure("onError has been called by Facebook SDK.");
		listener.onComplete();
	}

	/* (non-Javadoc)
	 * @see com.facebook.android.Facebook.DialogListener#onFacebookError(com.facebook.android.FacebookError)
	 */
	@Override
	public void onFacebookError(FacebookError error) {
		PNLog.w(new StringBuilder("onFacebookError has been called by Facebook SDK. error is ").append(error == null ? "NULL" : error.getMessage()).toString());
		listener.onFacebookLoginFailure("onFacebookError has been called by Facebook SDK.");
		listener.onComplete();
	}
	
}
