/*
 * Handles the result of a user update. On success it refreshes the controller's current user from
 * the returned model, clears its guest flag, informs the controller's listener, posts unsent
 * scores and saves the icon. Only then does it pass the model to the caller's listener and signal
 * completion. Errors reach the controller's listener first, then the inherited handler, which was
 * built with the ManagerListener given to the constructor.
 */
package com.garbevan;

import com.garbevan.api.manager.ManagerListener;
import com.garbevan.api.manager.NullUserManagerListener;
import com.garbevan.api.manager.UserManagerListener;
import com.garbevan.api.networklmpl.http.models.UserModel;

class UpdateUserListener extends NullUserManagerListener {
	final GarbevanController controller;
	private final UserManagerListener listener;

	UpdateUserListener(GarbevanController paramGarbevanController, ManagerListener paramManagerListener, UserManagerListener paramUserManagerListener)
	{
		super(paramManagerListener);
		this.controller = paramGarbevanController;
		this.listener = paramUserManagerListener;
	}

	public void onException(Exception paramException) {
		this.controller.mGarbevanListener.onException(paramException);
		super.onException(paramException);
	}

	public void onFailure(GarbevanError paramGarbevanError)
	{
		this.controller.mGarbevanListener.onFailure(paramGarbevanError);
		super.onFailure(paramGarbevanError);
	}

	public void onUserUpdateSuccess(UserModel paramUserModel)
	{
		this.controller.mCurrentUser.updateFieldsFromUserModel(paramUserModel);
		this.controller.mCurrentUser.setIsGuest(false);
		this.controller.mGarbevanListener.onUserUpdate();
		this.controller.postUnsentScores();
		this.controller.saveCurrentUserIcon();
		this.listener.onUserUpdateSuccess(paramUserModel);
		delegateOnComplete();
	}
}
