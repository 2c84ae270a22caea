/*
 * Wraps the caller's listener for a link request. On success it merges the returned user model
 * into the current user, switches the icon to the Facebook one, and saves both icon and user data.
 * Only then does it forward the success and call completion.
 */
package com.garbevan.api.manager;

import com.garbevan.GarbevanController;
import com.garbevan.User;
import com.garbevan.api.networklmpl.http.models.UserModel;
import com.garbevan.api.util.Preferences;

class FacebookLinkListener extends NullFacebookManagerListener {
	
	private final GarbevanController controller;

	FacebookLinkListener(FacebookManager manager, ManagerListener delegate,GarbevanController controller) {
		super(delegate);
		this.controller = controller;
	}

	@Override
	public void onFacebookLinkSuccess(UserModel user) {
		User currentUser = controller.getCurrentUser();
		currentUser.updateFieldsFromUserModel(user);
		currentUser.setFacebookIconUrl();
		controller.saveCurrentUserIcon();
		Preferences.saveCurrentUserData(controller.getAppContext(), currentUser);
		((FacebookManagerListener) delegate).onFacebookLinkSuccess(user);
		delegateOnComplete();
	}
	
}
