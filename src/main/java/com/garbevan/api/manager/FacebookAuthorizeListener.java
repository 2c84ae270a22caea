package com.garbevan.api.manager;

import android.os.Bundle;

import com.b.a.a_2;
import com.b.a.d;
import com.b.a.e;
import com.garbevan.InternalSettings;
import com.garbevan.GarbevanController;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

class FacebookAuthorizeListener implements d {
	private final FacebookManagerListener listener;

	FacebookAuthorizeListener(FacebookManagerListener delegate) {
		listener = delegate;
	}

	/* (non-Javadoc)
	 * @see com.b.a.d#onCancel()
	 */
	@Override
	public void onCancel() {
		PNLog.d(LogFilter.SOCIAL, "onCancel has been called by Facebook SDK.");
		listener.onFacebookLoginCancel();
		listener.onComplete();
	}

	/* (non-Javadoc)
	 * @see com.b.a.d#onComplete(android.os.Bundle)
	 */
	@Override
	public void onComplete(Bundle values) {
		GarbevanController controller = GarbevanController.getInstance();
		
		controller.getInternalSettings().setFacebookKeys(InternalSettings.mFacebookAppID, values.getString("access_token"), values.getString("expires_in"));
		
		listener.onFacebookLoginSuccess();
		listener.onComplete();
	}

	/* (non-Javadoc)
	 * @see com.b.a.d#onError(com.b.a.a_2)
	 */
	@Override
	public void onError(a_2 error) {
		PNLog.w(new StringBuilder("onError has been called by Facebook SDK. error is ").append(error == null ? "NULL" : error.getMessage()).toString());
		listener.onFacebookLoginFailure("onError has been called by Facebook SDK.");
		listener.onComplete();
	}

	/* (non-Javadoc)
	 * @see com.b.a.d#onFacebookError(com.b.a.e)
	 */
	@Override
	public void onFacebookError(e error) {
		PNLog.w(new StringBuilder("onFacebookError has been called by Facebook SDK. error is ").append(error == null ? "NULL" : error.getMessage()).toString());
		listener.onFacebookLoginFailure("onFacebookError has been called by Facebook SDK.");
		listener.onComplete();
	}
	
}
