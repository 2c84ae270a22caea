/*
 * Wraps the listener for an unlink request. On success it clears the stored Facebook keys, resets
 * the current user's Facebook status, and saves icon and user data. It then notifies the listener
 * if there is one and completes the delegate.
 */
package com.garbevan.api.manager;

import com.garbevan.GarbevanController;
import com.garbevan.User;
import com.garbevan.api.networklmpl.http.models.UserModel;
import com.garbevan.api.util.Preferences;

class FacebookUnlinkListener extends NullFacebookManagerListener {
	
	private final FacebookManagerListener listener;

	FacebookUnlinkListener(FacebookManager manager, ManagerListener delegate,FacebookManagerListener listener) {
		super(delegate);
		this.listener = listener;
	}

	@Override
	public void onFacebookUnlinkSuccess(UserModel user) {
		GarbevanController c = GarbevanController.getInstance();
		c.getInternalSettings().setFacebookKeys(null, null, null);
		User currentUser = c.getCurrentUser();
		currentUser.resetFacebookStatus();
		c.saveCurrentUserIcon();
		Preferences.saveCurrentUserData(c.getAppContext(), currentUser);
		// FacebookManager passes its own delegate here, so this can be null; completion still
		// runs.
		if (listener != null) listener.onFacebookUnlinkSuccess(user);
		delegateOnComplete();
	}
	
}
