package com.garbevan;

import com.garbevan.api.manager.UserManager;

/**
 * Stores the icon URL of the user it receives, keyed by the user id as text. When the user is
 * null, it instead clears the stored URL of the controller's mCurrentUser, which must be set at
 * that point.
 */
class SaveCurrentUserIconListener implements UserManager.getImageURLUserListener {
	final GarbevanController controller;

	SaveCurrentUserIconListener(GarbevanController paramGarbevanController)
	{
		this.controller = paramGarbevanController;
	}

	public void onComplete(User paramUser) {
		if (paramUser != null) {
			this.controller.saveUserIconUrl(String.valueOf(paramUser.getUserId()), paramUser.getIconUrl());
		} else {
			User localUser = this.controller.mCurrentUser;
			String str = String.valueOf(localUser.getUserId());
			this.controller.clearUserIconUrl(str);
		}
	}
}
