/*
 * Callback contract for FacebookManager operations. To ManagerListener's failure and completion it
 * adds login cancel and failure hooks and one success hook for each operation, and the shown
 * wrappers follow each outcome with onComplete.
 */
package com.garbevan.api.manager;

import com.garbevan.GarbevanError;
import com.garbevan.api.networklmpl.http.models.UserModel;

public interface FacebookManagerListener extends ManagerListener {
	public abstract void onFacebookLoginSuccess();
	public abstract void onFacebookLoginCancel();
	public abstract void onFacebookLoginFailure(String message);
	public abstract void onFacebookComplete();
	public abstract void onFacebookFailure(GarbevanError error);
	public abstract void onFacebookLinkSuccess(UserModel response);
	public abstract void onFacebookImportSuccess();
	public abstract void onFacebookUnlinkSuccess(UserModel response);
	public abstract void onFacebookPostCommentSuccess();
	/**
	 * verifyToken passes an empty name and always sets verified to true.
	 */
	public abstract void onFacebookVerifySuccess(String id, String name, String accessToken, boolean verified);
}
