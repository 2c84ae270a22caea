/*
 * Tracks the current user's Twitter access token and runs Twitter account operations through the
 * controller's shared services. Login only records the token and reports back synchronously. Link,
 * unlink and verify go through the social service manager, whose success callbacks update
 * mAccessToken, the stored current user and the caller's listener before completing the delegate.
 * Tweeting and friend import build a session-bound parameter list and execute an HTTP task that
 * reports to the listener itself.
 */
package com.garbevan.api.manager;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.User;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.models.TokensModel;
import com.garbevan.api.networklmpl.http.models.UserModel;
import com.garbevan.api.tasks.SocialLinkTask;
import com.garbevan.api.tasks.SocialTokensTask;
import com.garbevan.api.tasks.SocialUnlinkTask;
import com.garbevan.api.tasks.TwitterImportGraphTask;
import com.garbevan.api.tasks.TwitterSayTask;
import com.garbevan.api.util.Preferences;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Twitter account of the current user: the access token that the user signed in with, linked to
 * the Garbevan account through the social API (network "twitter"); tweets and the friend import
 * go through the server, which holds the linked token.
 */
public class TwitterManager {

	private static final String NETWORK = "twitter";

	/**
	 * Null until login, link or verify sets it; unlink sets it back to null.
	 */
	private String mAccessToken = null;

	public String getAccessToken() {
		return mAccessToken;
	}

	/**
	 * Signs in with a Twitter access token and its secret; the session is then created with them
	 * (SessionManager.createBySocial).
	 */
	public final void login(String accessToken, String tokenSecret, TwitterManagerListener listener) {
		// No network call is made: the token is kept, and both callbacks run on the caller's
		// thread before this returns.
		mAccessToken = accessToken;
		listener.onTwitterLoginSuccess(accessToken, tokenSecret);
		listener.onComplete();
	}

	public final SocialLinkTask link(final String accessToken, final String tokenSecret, final TwitterManagerListener listener) {
		SocialServiceManager social = GarbevanController.getInstance().getSocialServiceManager();
		// The caller's listener becomes the delegate, so link failures and exceptions reach it
		// through the base class, while success is handled below.
		return social.link(NETWORK, accessToken, tokenSecret, new NullSocialServiceManagerListener(listener) {
			@Override
			public void onLinkSuccess(UserModel user) {
				// The token is kept only once the server accepts the link, and user fields are
				// merged and saved before the listener hears of it, so the listener sees the
				// stored state.
				mAccessToken = accessToken;
				GarbevanController c = GarbevanController.getInstance();
				User currentUser = c.getCurrentUser();
				currentUser.updateFieldsFromUserModel(user);
				Preferences.saveCurrentUserData(c.getAppContext(), currentUser);
				// Passes false for new_user, and null for the screen name when the returned user
				// has no twitter section.
				listener.onTwitterLinkSuccess(user.id, accessToken, user.twitter == null ? null : user.twitter.screen_name, false, user);
				delegateOnComplete();
			}
		});
	}

	public final SocialUnlinkTask unlink(final TwitterManagerListener listener) {
		SocialServiceManager social = GarbevanController.getInstance().getSocialServiceManager();
		return social.unlink(NETWORK, new NullSocialServiceManagerListener(listener) {
			@Override
			public void onUnlinkSuccess(UserModel user) {
				// Clears the token and the user's Twitter status, then saves the icon and the user
				// data before reporting.
				mAccessToken = null;
				GarbevanController c = GarbevanController.getInstance();
				User currentUser = c.getCurrentUser();
				currentUser.resetTwitterStatus();
				c.saveCurrentUserIcon();
				Preferences.saveCurrentUserData(c.getAppContext(), currentUser);
				listener.onTwitterUnlinkSuccess(user);
				delegateOnComplete();
			}
		});
	}

	/**
	 * Reads the linked token from the server and verifies it.
	 */
	public final SocialTokensTask verify(SocialServiceManager social, final TwitterManagerListener listener) {
		String secret = GarbevanController.getInstance().getConfig().getGameSecret();
		return social.tokens(secret, new NullSocialServiceManagerListener(listener) {
			@Override
			public void onTokensSuccess(TokensModel response) {
				// Only the entry keyed by the twitter network is read; tokens for other networks
				// are ignored.
				TokensModel.Token token = (TokensModel.Token) response.tokens.get(NETWORK);
				if (token != null) {
					verifyToken(token, listener);
				} else {
					// A missing token goes to the listener as a failure, and the delegate, which
					// is that same listener, is still completed afterwards, so it gets both
					// onFailure and onComplete.
					listener.onFailure(new GarbevanError(null, -1, "not_linked", "not_linked", "Not linked with Twitter"));
				}
				delegateOnComplete();
			}
		});
	}

	/**
	 * Takes the linked token as the current access token and reports the linked account.
	 */
	public void verifyToken(TokensModel.Token token, TwitterManagerListener listener) {
		if (token == null || listener == null) {
			throw new IllegalArgumentException();
		}
		mAccessToken = token.getAccessToken();
		// The token id must be a decimal integer; otherwise parseInt throws NumberFormatException
		// out of this method.
		int id = Integer.parseInt(token.getId());
		// The screen name comes from the stored current user, not from the token.
		String screenName = GarbevanController.getInstance().getCurrentUser().getTwitterAccount();
		JSONObject user = new JSONObject();
		// A JSON error is only printed, so the listener can receive a partly filled object.
		try {
			user.put("id", id);
			user.put("screen_name", screenName);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Reports new_user as true and passes no token.
		listener.onTwitterVerifySuccess(id, screenName, null, true, user);
	}

	public final TwitterSayTask say(String text, TwitterManagerListener listener) {
		HTTPService httpService = GarbevanController.getInstance().getHttpService();
		TwitterSayTask requestTask = new TwitterSayTask(httpService, listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The task receives the current session id and the text, and it reports the result to the
		// listener.
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		params.add(new BasicNameValuePair("text", text));
		return (TwitterSayTask) requestTask.execute(params);
	}

	public final TwitterImportGraphTask importGraph(TwitterManagerListener listener) {
		HTTPService httpService = GarbevanController.getInstance().getHttpService();
		TwitterImportGraphTask requestTask = new TwitterImportGraphTask(httpService, listener);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
		return (TwitterImportGraphTask) requestTask.execute(params);
	}
}
