/*
 * Answers native requests that involve Facebook. Each public handler marks the shared request as
 * waiting, calls into the GarbevanController or FacebookManager singletons, and finishes in a
 * callback that sets the request to ok or error and calls performCallback. The login flows (link,
 * signup_with_facebook and switch_by_account) first go through startAuthorize, then nest
 * listeners: each new listener is built around the one before it as its delegate, and the
 * outermost one wraps request.defaultManagerListener. The Facebook access token is read from the
 * internal settings only after the login succeeds. link and signup_with_facebook wipe cookies and
 * stored keys with deleteSettings before they authorize.
 */
package com.garbevan.ui.controller;

import android.webkit.CookieManager;

import com.garbevan.Game;
import com.garbevan.Garbevan.PostToFacebookWallListener;
import com.garbevan.Garbevan.RequestToFacebookListener;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.GarbevanError;
import com.garbevan.User;
import com.garbevan.api.manager.FacebookManager;
import com.garbevan.api.manager.FacebookManagerListener;
import com.garbevan.api.manager.NullFacebookManagerListener;
import com.garbevan.api.manager.NullSessionManagerListener;
import com.garbevan.api.manager.NullUserManagerListener;
import com.garbevan.api.manager.SessionManager.SocialServiceType;
import com.garbevan.api.manager.SessionManagerListener;
import com.garbevan.api.networklmpl.http.HTTPDownload.DownloadJSONFromURLInBackgroundListener;
import com.garbevan.api.networklmpl.http.HttpFailureException;
import com.garbevan.api.networklmpl.http.models.UserModel;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.NativeRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

public class FacebookController extends NativeController {

	/**
	 * Clears cookies and the stored Facebook keys only when the core has an active session. With
	 * no session nothing is cleared, and startAuthorize will then fail anyway.
	 */
	private void deleteSettings() {
		final GarbevanController controller = GarbevanController.getInstance();
		final GarbevanCore core = GarbevanCore.getInstance();
		if ( core.hasActiveSession() ) {			
			CookieManager cookieManager = CookieManager.getInstance();
			cookieManager.removeAllCookie(); //at first, remove current cookie.
			// Passing three nulls empties every stored key, so a later getFacebookKey returns
			// whatever the new authorization stores.
			controller.getInternalSettings().setFacebookKeys(null, null, null);
		}
	}

	/**
	 * Does nothing when the request or its dashboard is null. It is package-private rather than
	 * private so the nested listeners in signup_with_facebook can call it.
	 */
	final void loadHomeScreen(NativeRequest request) {
		if(request != null && request.dashboard != null){
			request.dashboard.loadHome();
		}
	}

	/**
	 * Without an active session the failure is reported to the same listener right away, before
	 * anything else runs. Its onFacebookLoginFailure handler therefore answers the request as it
	 * would for any other failed login.
	 */
	private void startAuthorize(final FacebookManagerListener facebookListener) {
		final GarbevanCore core = GarbevanCore.getInstance();
		if ( core.hasActiveSession() ) {
			FacebookManager.authorize( facebookListener );
		} else {
			facebookListener.onFacebookLoginFailure("Garbevan doesn't have active session.");
		}
	}
	
	public void all_users() {
	}

	/**
	 * Fetches the Facebook profile of the user named by the user_id parameter with the stored
	 * token, and returns the parsed JSON under the key "profile".
	 */
	public void friend_profile() {
		request.waitForServerResponse();

		Map params = request.getParams();
		String user_id = (String) params.get("user_id");
		
		// A missing or empty user_id is answered with an error at once, without any network call.
		if(user_id == null || user_id.length() == 0){
			PNLog.e("User_id is NULL.");
			request.setAsError();
			request.performCallback();
			return;
		}
		
		GarbevanController controller = GarbevanController.getInstance();
		controller.sendRequestToFacebook(user_id, controller.getInternalSettings().getFacebookKey(), new RequestToFacebookListener() {
			@Override
			public void onSuccess(String result) {
				JSONObject object = null;
				try {
					object = new JSONObject(result);
				} catch (JSONException e) {
					e.printStackTrace();
					request.setAsError();
					request.performCallback();
					return;
				}
				request.setAsOkWithObject(object, "profile");
				request.performCallback();
				
			}
			@Override
			public void onFailure(HttpFailureException e) {
				request.setAsError();
				request.performCallback();
			}
		});
	}

	public void import_graph() {
	}

	/**
	 * After the login succeeds it asks the controller to link Facebook to the current user. The
	 * link listener forwards both link success and link failure to the login listener outside it.
	 */
	public void link() {
		PNLog.i(LogFilter.SOCIAL, "Start link with Facebook.");
		
		request.waitForServerResponse();

		// delete Facebook session
		this.deleteSettings();
		
		FacebookManagerListener facebookListener = new NullFacebookManagerListener(request.defaultManagerListener) {
			public void onFacebookLoginSuccess() {
				// this is passed as the delegate, so the cast to FacebookManagerListener in these
				// handlers reaches the outer listener. A link failure therefore ends in the outer
				// onFacebookLoginFailure, which answers the request with an error.
				GarbevanController.getInstance().linkFacebook(new NullFacebookManagerListener(this) {
					
					public void onFacebookLinkSuccess(UserModel user) {
						PNLog.i(LogFilter.SOCIAL, "onFacebookLinkSuccess. " + (user == null ? "" : user.toString()));
						
						((FacebookManagerListener) delegate).onFacebookLinkSuccess(user);
					}
					
					@Override
					public void onFacebookLoginFailure(String message) {
						PNLog.w("onFacebookLoginFailure. " + message);
						((FacebookManagerListener) delegate).onFacebookLoginFailure(message);
					}
				});
			}
			
			// When a dashboard is present, a cancel only navigates back and leaves the request
			// unanswered. Only without a dashboard does the request get an error.
			public void onFacebookLoginCancel() {
				if(request.dashboard != null)
					request.dashboard.goBack();
				else {
					request.setAsError("Dashboard is null.");
					request.performCallback();
					this.delegateOnComplete();
				}
			}
			
			public void onFacebookLoginFailure(String message) {
				request.setAsError(message);
				request.performCallback();
				this.delegateOnComplete();
			}
		};

		this.startAuthorize(facebookListener);		
	}

	public void number_of_users() {
	}

	/**
	 * Posts the message parameter to a Facebook wall with the stored token. The target is user_id,
	 * or "me" when that parameter is missing or empty.
	 */
	public void post_to_wall() {
		request.waitForServerResponse();
		
		Map params = request.getParams();
		// The message may be null if the parameter is absent; it is passed on unchanged.
		String message = (String) params.get("message");
		String user_id = (String) params.get("user_id");

		if(user_id == null || user_id.length() == 0)
			user_id = "me";
		
		GarbevanController controller = GarbevanController.getInstance();
		controller.postToFacebookWall(user_id, controller.getInternalSettings().getFacebookKey(), message, new PostToFacebookWallListener() {			
			// The response body is ignored; only success or failure decides the answer.
			public void onSuccess(String response) {
				request.setAsOk();
				request.performCallback();
			}
			
			public void onFailure(HttpFailureException e) {
				PNLog.e("post_to_wall. Failure.");
				request.setAsError();
				request.performCallback();
			}
		});
	}

	/**
	 * Works like friend_profile, but the target is always "me", and error answers carry the
	 * exception message.
	 */
	public void profile() {
		request.waitForServerResponse();
		
		GarbevanController controller = GarbevanController.getInstance();
		controller.sendRequestToFacebook("me", controller.getInternalSettings().getFacebookKey(), new RequestToFacebookListener() {
			
			public void onSuccess(String result) {
				JSONObject object = null;
				try{
					object = new JSONObject(result);
				}
				catch(JSONException e){
					e.printStackTrace();
					request.setAsError(e.getMessage());
					request.performCallback();
					return;
				}
				request.setAsOkWithObject(object, "profile");
				request.performCallback();
			}
			
			public void onFailure(HttpFailureException e) {
				PNLog.e("Facebook profile onFailure. message is " + e.getMessage());
				request.setAsError(e.getMessage());
				request.performCallback();
			}
		});
	}

	public void random_users() {
	}

	/**
	 * After the login it switches the Garbevan session to the account that owns the Facebook
	 * token. If the server answers "not_found" while the current user is a guest, it instead links
	 * Facebook to the guest and renames them from their Facebook profile. The request is answered
	 * ok in both cases.
	 */
	public void signup_with_facebook() {
		request.waitForServerResponse();

		this.deleteSettings();
		
		FacebookManagerListener facebookListener = new NullFacebookManagerListener(request.defaultManagerListener) {
			public void onFacebookLoginSuccess() {
				final GarbevanController controller = GarbevanController.getInstance();
				// Read inside the success handler because deleteSettings cleared the stored key
				// before authorization began.
				final String accessToken = controller.getInternalSettings().getFacebookKey();
				SessionManagerListener sessionListener = new NullSessionManagerListener(this){

					@Override
					public void onSessionCreated(String userId, User user, Game game, List friends) {
						request.setAsOk();
						request.performCallback();
						this.delegateOnComplete();
					}

					@Override
					public void onFailure(GarbevanError error) {
						// a guest without a Facebook account on the server links the current user instead
						if (controller.isGuest() && "not_found".equals(error.code)) {
							controller.linkFacebook(new NullFacebookManagerListener(delegate) {
								@Override
								public void onFacebookLinkSuccess(UserModel model) {
									// Fetches the user's own Facebook profile with the same token,
									// only to pick a user name.
									controller.getFacebookManager().requestWithOptions("me", accessToken, new DownloadJSONFromURLInBackgroundListener() {

										// The default name is "Player" followed by the current
										// user id; an id of 42 gives "Player42".
										void updateUser() {
											updateUser("Player" + controller.getCurrentUser().getUserId());
										}

										// If the chosen name is already taken ("already_exists"),
										// it retries with the default name. Any other rename error
										// goes to the delegate's normal failure handling.
										private void updateUser(String name) {
											controller.updateUserName(name, new NullUserManagerListener(delegate) {
												@Override
												public void onFailure(GarbevanError error) {
													// fall back to the default name when the chosen one is taken
													if ("already_exists".equals(error.code)) {
														updateUser();
													} else {
														super.onFailure(error);
													}
												}
											});
										}

										@Override
										public void onFailure(HttpFailureException e) {
											// The rename runs without waiting for its result: the
											// home screen loads and the request is answered ok
											// straight away, whatever updateUserName reports
											// later.
											updateUser();
											loadHomeScreen(request);
											request.setAsOk();
											request.performCallback();
											delegateOnComplete();
										}

										@Override
										public void onSuccess(String result) {
											try {
												JSONObject object = new JSONObject(result);
												// Tries username first, then first_name, then the
												// default name. For example {"first_name":"Ann"}
												// gives "Ann".
												if (object.has("username")) {
													updateUser(object.getString("username"));
												} else if (object.has("first_name")) {
													updateUser(object.getString("first_name"));
												} else {
													updateUser();
												}
											} catch (JSONException e) {
												// A body that is not valid JSON still leads to a
												// rename with the default name, and the request is
												// still answered ok below.
												updateUser();
											}
											loadHomeScreen(request);
											request.setAsOk();
											request.performCallback();
											delegateOnComplete();
										}
									});
								}
							});
						} else {
							super.onFailure(error);
						}
					}
				};
				// The result of the switch arrives in sessionListener above: onSessionCreated
				// means an existing account was found, and onFailure covers the guest-linking
				// case.
				controller.switchUserBySocial(SocialServiceType.SocialServiceFacebook, accessToken, null, sessionListener);
			}
			
			// Unlike link and switch_by_account, a cancel here always answers the request with an
			// error and never navigates back.
			public void onFacebookLoginCancel() {
				request.setAsError("login has been canceled.");
				request.performCallback();		
				this.delegateOnComplete();
			}
			
			public void onFacebookLoginFailure(String message) {
				request.setAsError(message);
				request.performCallback();
				this.delegateOnComplete();
			}
		};

		this.startAuthorize(facebookListener);
	}

	/**
	 * Unlike the other login flows it does not call deleteSettings, so existing cookies and keys
	 * stay in place before authorization. After the login it switches the session to the Facebook
	 * account, and a server maintenance response is reported as an error.
	 */
	public void switch_by_account() {
		request.waitForServerResponse();
		
		FacebookManagerListener facebookListener = new NullFacebookManagerListener(request.defaultManagerListener) {
			public void onFacebookLoginSuccess() {
				SessionManagerListener sessionListener = new NullSessionManagerListener(this){

					@Override
					public void onSessionCreated(String userId, User user, Game game, List friends) {
						request.setAsOk();
						request.performCallback();
						this.delegateOnComplete();
					}

					@Override
					public void onServerMaintenance() {
						request.setAsError("Server maintenance.");
						request.performCallback();
						this.delegateOnComplete();
					}
				};
				GarbevanController controller = GarbevanController.getInstance();
				final String accessToken = controller.getInternalSettings().getFacebookKey();
				controller.switchUserBySocial(SocialServiceType.SocialServiceFacebook, accessToken, null, sessionListener);
			}
			
			public void onFacebookLoginCancel() {
				if(request.dashboard != null)
					request.dashboard.goBack();
				else {
					request.setAsError("Dashboard is null.");
					request.performCallback();
					this.delegateOnComplete();					
				}
			}
			
			public void onFacebookLoginFailure(String message) {
				request.setAsError(message);
				request.performCallback();
				this.delegateOnComplete();
			}
		};
		
		this.startAuthorize(facebookListener);
	}

	@Deprecated
	public void unlink() {
		request.waitForServerResponse();
		
		// Delete Facebook session
		try {
			FacebookManager.logout(GarbevanController.getInstance().getAppContext());
			GarbevanController.getInstance().unlinkFacebook(new NullFacebookManagerListener(request.defaultManagerListener));
		} catch (MalformedURLException e) {
			request.setAsError(e.getMessage() == null ? "URL format is invalid." : e.getMessage());
			request.performCallback();
			e.printStackTrace();
		} catch (IOException e) {
			request.setAsError(e.getMessage() == null ? "Network problem occurs in Facebook SDK." : e.getMessage());
			request.performCallback();
			e.printStackTrace();
		}
	}
}
