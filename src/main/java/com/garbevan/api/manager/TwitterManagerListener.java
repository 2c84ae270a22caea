/*
 * Success callbacks for each Twitter operation; failures and completion arrive through the
 * inherited ManagerListener methods. TwitterManager passes new_user as false from link and true
 * from verify, where the token argument is null.
 */
package com.garbevan.api.manager;

import com.garbevan.api.networklmpl.http.models.UserModel;

import org.json.JSONObject;

/**
 * Callback listener for {@link TwitterManager}
 */
public interface TwitterManagerListener extends ManagerListener {

	public abstract void onTwitterImportGraphSuccess();

	public abstract void onTwitterLinkSuccess(int garbevan_id, String garbevan_token, String twitter_screen_name, boolean new_user, UserModel user);

	public abstract void onTwitterLoginSuccess(String token, String secret_token);

	public abstract void onTwitterSaySuccess();

	public abstract void onTwitterUnlinkSuccess(UserModel user);

	public abstract void onTwitterVerifySuccess(int garbevan_id, String garbevan_token, String twitter_screen_name, boolean new_user, JSONObject user);
}
