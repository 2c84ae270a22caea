/*
 * Stand-in for the Facebook SDK's sign-in facade (com.facebook.android.Facebook, with its DialogListener),
 * as com.garbevan.api.manager.FacebookManager calls it. A sign-in service is not rebuilt: sign-in
 * completes at once, on the main thread, with an access token of the stand-in's own making; sign-out
 * forgets it.
 */
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

public class Facebook {

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	/** Signs in with the given permissions and tells the listener the new access token. */
	public void authorize(Activity activity, String[] permissions, final DialogListener listener) {
		if (accessToken == null) {
			accessToken = appId + "|" + UUID.randomUUID();
		}
		final Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", "0");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onComplete(values);
			}
		});
	}

	/** Signs out: the access token is forgotten. */
	public void logout(Context context) throws IOException {
		accessToken = null;
	}

	/** The result of the sign-in activity; the stand-in starts none, so there is nothing to take. */
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
	}

	/** The listener of a sign-in, implemented by FacebookAuthorizeListener. */
	public interface DialogListener {

		void onComplete(Bundle values);

		void onCancel();

		void onError(DialogError error);

		void onFacebookError(FacebookError error);
	}
}
