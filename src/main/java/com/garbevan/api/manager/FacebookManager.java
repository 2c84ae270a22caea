/*
 * Runs the Facebook side of the SDK. It handles SDK login and logout through one shared Facebook
 * instance, and it starts server tasks to import, link, unlink and verify that take the current
 * session id. It also makes direct Graph requests. Login writes the access token into the internal
 * settings, and link then requires a key to be stored there. Results always arrive through
 * listener callbacks; the task methods return the started task, or null when a precondition fails.
 */
package com.garbevan.api.manager;

import android.content.Context;
import android.content.Intent;

import com.facebook.android.Facebook;
import com.garbevan.InternalSettings;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.GarbevanError;
import com.garbevan.api.networklmpl.http.HTTPDownload;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.HTTPUpload;
import com.garbevan.api.networklmpl.http.HttpFailureException;
import com.garbevan.api.networklmpl.http.models.TokensModel;
import com.garbevan.api.tasks.FacebookImportTask;
import com.garbevan.api.tasks.FacebookLinkTask;
import com.garbevan.api.tasks.FacebookUnlinkTask;
import com.garbevan.api.tasks.SocialTokensTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FacebookManager  {

	/**
	 * The array holds a single element whose text lists every permission, separated by commas.
	 */
	public static final String[] FB_PERMISSION = { "user_about_me, user_birthday, read_friendlists, offline_access, read_stream, publish_stream" };
	/**
	 * Static, so every manager and every login shares one SDK instance. It is only created through
	 * getFacebook.
	 */
	private static Facebook mFacebook = null;
	
	/**
	 * Request URLs append the caller's path straight after this base and add no separator.
	 */
	private final String FB_GRAPH_URL = InternalSettings.mFacebookGraphBase;
	
	public static final void authorize(FacebookManagerListener listener) {
		// Login runs against the main activity. The activity result must come back through
		// onFacebookAuthorize for the SDK to finish and fire FacebookAuthorizeListener.
		getFacebook().authorize(GarbevanController.getMainActivity(), FB_PERMISSION, new FacebookAuthorizeListener(listener));
	}
	
	/**
	 * Synchronized so that callers racing on first use still end up with one instance.
	 */
	private static synchronized Facebook getFacebook() {
		if (mFacebook == null) mFacebook = new Facebook(InternalSettings.mFacebookAppID);
		return mFacebook;
	}
	
	public static final void logout(Context context) throws IOException {
		getFacebook().logout(context);
	}
	
	/**
	 * Sends only the session id and checks no key or session first, unlike link.
	 */
	public final FacebookImportTask importGrap(FacebookManagerListener listener) {
		HTTPService httpService = GarbevanController.getInstance().getHttpService();
		FacebookManagerListener delegate = listener;
		FacebookImportTask requestTask = new FacebookImportTask(httpService, delegate);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		return (FacebookImportTask) requestTask.execute(params);
	}
	
	public final FacebookLinkTask link(FacebookManagerListener delegate) {
		// With no delegate to report to, nothing is sent.
		if (delegate == null) return null;
		
		GarbevanController c = GarbevanController.getInstance();
		InternalSettings internalSettings = c.getInternalSettings();
		
		// Both a null key and an empty key count as not authorized. The delegate gets failure and
		// then completion, and no task is started.
		if (internalSettings.getFacebookKey() == null || internalSettings.getFacebookKey().length() == 0) {
			GarbevanError error = new GarbevanError(null, 0, "GarbevanController hadn't authorized the Facebook.",
					"GarbevanController hadn't authorized the Facebook.",
					"GarbevanController hadn't authorized the Facebook.");
			delegate.onFailure(error);
			delegate.onComplete();
			return null;
		}
		
		GarbevanCore garbevan = GarbevanCore.getInstance();
		// Without an active session the not-logged-in error is reported the same way.
		if (garbevan.hasActiveSession() == false) {
			delegate.onFailure(GarbevanError.getNotLoggedInError());
			delegate.onComplete();
			return null;
		}
		
		HTTPService httpService = c.getHttpService();
		// The wrapper updates and saves the current user before it passes success on to the
		// caller's delegate.
		FacebookManagerListener listener = new FacebookLinkListener(this, delegate, c);
		FacebookLinkTask requestTask = new FacebookLinkTask(httpService, listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		params.add(new BasicNameValuePair("network", "facebook"));
		params.add(new BasicNameValuePair("token", c.getInternalSettings().getFacebookKey()));
		return (FacebookLinkTask) requestTask.execute(params);
	}
	
	public void onFacebookAuthorize(int requestCode, int resultCode, Intent data) {
		// Results that arrive with no controller or no active session are dropped without reaching
		// the SDK.
		if (GarbevanController.getInstance() == null || GarbevanCore.getInstance().hasActiveSession() == false || getFacebook() == null) return;
		getFacebook().authorizeCallback(requestCode, resultCode, data);
	}
	
	/**
	 * Posts to the Graph feed of screen_name. For example, screen_name "me" gives base +
	 * "me/feed", with the token and the text sent as form parameters.
	 */
	public final void postToWall(String screen_name, String text, String token, HTTPUpload.UploadFileToURLListener listener) {
		GarbevanCore garbevan = GarbevanCore.getInstance();
		
		// Not logged in: the listener gets an HttpFailureException straight away and no request is
		// made.
		if (garbevan.hasActiveSession() == false) {
			listener.onFailure(new HttpFailureException(new Exception("not logged in.")));
			return;
		}
		
		String reqURL = FB_GRAPH_URL + screen_name + "/feed" ;
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("access_token", token));
        parameters.add(new BasicNameValuePair("message", text));
        
		(new HTTPUpload()).uploadFileToURL(reqURL, parameters, listener);
	}
	
	/**
	 * Fetches JSON from base + argument in the background; for example, argument "me/friends"
	 * gives base + "me/friends".
	 */
	public final void requestWithOptions(String argument, String token, HTTPDownload.DownloadJSONFromURLInBackgroundListener listener) {		
		GarbevanCore garbevan = GarbevanCore.getInstance();
		
		if (garbevan.hasActiveSession() == false) {
			listener.onFailure(new HttpFailureException(new Exception("not logged in.")));
			return ;
		}
	
		String reqURL = this.FB_GRAPH_URL + argument;
        
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(new BasicNameValuePair("access_token", token));
		
		HTTPDownload.downloadJSONFromURLInBackground(reqURL, parameters, listener);
	}
	
	/**
	 * Unlike link, a null delegate is tolerated here when there is no session; the call just
	 * returns null.
	 */
	public final FacebookUnlinkTask unlink(FacebookManagerListener delegate) {
		GarbevanCore garbevan = GarbevanCore.getInstance();
		
		if (garbevan.hasActiveSession() == false) {
			if (delegate != null) {
				delegate.onFailure(GarbevanError.getNotLoggedInError());
				delegate.onComplete();
			}
			return null;
		}
		
		GarbevanController controller = GarbevanController.getInstance();
		
		HTTPService httpService = controller.getHttpService();
		// The same delegate serves both as the completion target and as the listener for unlink
		// success.
		FacebookManagerListener listener = new FacebookUnlinkListener(this, delegate, delegate);
		FacebookUnlinkTask requestTask = new FacebookUnlinkTask(httpService, listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		params.add(new BasicNameValuePair("network", "facebook"));
		return (FacebookUnlinkTask) requestTask.execute(params);
	}
	
	/**
	 * Asks the server for the user's social tokens, signed by the game secret.
	 * FacebookVerifyListener then picks out the Facebook token and passes it to verifyToken.
	 */
	public final SocialTokensTask verify(SocialServiceManager social, FacebookManagerListener listener) {
		String secret = GarbevanController.getInstance().getConfig().getGameSecret();
		ManagerListener delegate = new FacebookVerifyListener(this, listener);
		return social.tokens(secret, (SocialServiceManagerListener) delegate);
	}
	
	/**
	 * Makes no network call. It reports the token's id and access token with an empty name and
	 * verified set to true, and throws IllegalArgumentException if either argument is null.
	 */
	public void verifyToken(TokensModel.Token token, FacebookManagerListener listener) {
		if (token == null || listener == null) {
			throw new IllegalArgumentException();
		}
		listener.onFacebookVerifySuccess(token.getId(), "", token.getAccessToken(), true);
	}
	
}
