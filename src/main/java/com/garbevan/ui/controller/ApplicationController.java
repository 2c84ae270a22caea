/*
 * Answers requests from the web dashboard about the application: the handshake, feature flags,
 * single settings and the user's agreement answer. The public methods read their inputs from the
 * shared request's parameters and end by setting the request's response or its ok or error status.
 * handshake can defer its reply: when the current user has a custom icon whose URL is not cached,
 * it marks the request as waiting and completes it from the server listener by calling
 * performCallback itself. getVersion supplies the handshake's version and falls back to a fixed
 * string when there is no controller instance.
 */
package com.garbevan.ui.controller;

import com.garbevan.Config;
import com.garbevan.Global;
import com.garbevan.InternalSettings;
import com.garbevan.GarbevanController;
import com.garbevan.GarbevanCore;
import com.garbevan.User;
import com.garbevan.api.manager.UserManager;
import com.garbevan.api.networklmpl.udp.NATChecker;
import com.garbevan.api.util.Preferences;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplicationController extends NativeController {	
	
	public void handshake() { 
		final GarbevanController controller = GarbevanController.getInstance();
		final User currentUser = controller == null ? null : controller.getCurrentUser();
		String currentURL = request.dashboard.getUrl();
		Map<String, Object> params = request.getParams();
		// The parameter is cast to String, and Boolean.valueOf accepts only "true" in any letter
		// case, so a missing or other value means false.
		boolean offlineReadable = params.get("offline_readable") != null ? Boolean.valueOf((String)params.get("offline_readable")) : false;
		String disabledHeaderButtons = params.get("disabled_header_buttons") != null ? (String)params.get("disabled_header_buttons") : null;
		
		// The page cache is recorded only when the dashboard has a URL, and a missing
		// disabled_header_buttons value is stored as "none".
		if (currentURL != null) {
			Global.setPageCache(currentURL, offlineReadable, disabledHeaderButtons == null ? "none" : disabledHeaderButtons);	
		}
		
		final JSONObject handshakeResponse = new JSONObject();
		try {
			handshakeResponse.put("status", "ok");			
			if (controller != null) {
				handshakeResponse.put("session", GarbevanController.getSessionID());
			}
			handshakeResponse.put("version", getVersion());
			handshakeResponse.put("is_debug", InternalSettings.mIsJSDebug);
			if (controller != null) {
				// is_logged_in is sent as the string "true" or "false", not as a JSON boolean.
				handshakeResponse.put("is_logged_in", String.valueOf(GarbevanCore.getInstance().hasActiveSession()));
			}
			handshakeResponse.put("language", Locale.getDefault().getLanguage());
			handshakeResponse.put("nat_type", NATChecker.natType);			
					
			// success stays true unless the icon lookup goes to the server. When false, the
			// listener writes current_user and the response instead of the code below.
			boolean success = true;
			if (currentUser != null) {
				// Only a non-default icon type with a known icon URL needs the cached URL;
				// otherwise the user is serialized as it is.
				if (currentUser.getIconType() != User.UserIconType.DEFAULT && currentUser.getIconUrl() != null) {
					String iconURL = controller.getWebUiResourceUpdateManager().getCachedIconUrl(String.valueOf(currentUser.getUserId()));
					if (iconURL == null) {
						success = false;
						// Waiting is declared before the async lookup so the request is not
						// completed when handshake returns.
						request.waitForServerResponse();
						// The icon URL isn't cached, so query the server for it
						if (controller != null) {
							controller.getUserManager().getImageURLForUser(currentUser, new UserManager.getImageURLUserListener() {
								public void onComplete(User user) {
									// On a null user the icon URL stays unchanged, but the
									// response is still written and the callback performed.
									if (user != null) {
										currentUser.setIconUrl(user.getIconUrl());
										if (controller != null) {
											controller.saveUserIconUrl(String.valueOf(user.getUserId()), user.getIconUrl());	
										}								
									}
									try {
										handshakeResponse.put("current_user", currentUser.toJSONObject());
									} catch (JSONException e) {
										e.printStackTrace();
									}
									request.response = handshakeResponse.toString();
									// manually call performCallback because we are waiting for server responce.
									request.performCallback();
								}
							});						
						}
						
					} else {
						currentUser.setIconUrl(iconURL);
					}
				}
			
				if (success) {
					handshakeResponse.put("current_user", currentUser.toJSONObject());
				}
			}
			
			// Left unset while the server lookup is pending, so the listener's write is the reply.
			if (success) {
				request.response = handshakeResponse.toString();	
			}
		} catch (JSONException e) {
			// No response is set when building fails here.
			e.printStackTrace();
		}	
		
	}
	
	public void disable_header_buttons() {
		request.setAsOk();
	}
	
	public void garbevan_plist() {
		Config config = GarbevanController.getInstance().getConfig();
		JSONObject response = new JSONObject();
		JSONObject plist = new JSONObject();
		
		try {
			// The rotation flags and NonPlayerCharacters are fixed values; the other entries
			// mirror the Config.
			plist.put("AchievementsEnabled", config.isAchievementEnabled());
			plist.put("AutorotateEnabled", false);
			plist.put("DisableRotationInIPhone", false);
			plist.put("ItemsEnabled", config.isItemsEnabled());
			plist.put("LeaderboardsEnabled", config.isLeaderboardsEnabled());
			plist.put("LobbyEnabled", config.isLobbyEnabled());
			plist.put("NetworkMatchEnabled", config.isInternetMatchEnabled());
			plist.put("StoreEnabled", config.isStoreEnabled());
			plist.put("QuickMatchOnly", config.isQuickMatchOnly());
			plist.put("NonPlayerCharacters", 0);
			plist.put("RTTThreshold", config.getRTTThreshold());
			
			response.put("plist", plist);
			response.put("status", "ok");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		
		
		// Written even after a JSONException, holding whatever keys were put before it.
		request.response = response.toString();
	}
	
	public void garbevan_settings() {
		GarbevanController controller = GarbevanController.getInstance();	
		Map<String, Object> pickUp = request.getParams();
		String type = (String)pickUp.get("type");
		String key = (String)pickUp.get("key");
		String value = null;
		
		// type must be present; key is read only for the string type, which knows two keys. An int
		// type never yields a value, and any other type reports whether the config has a game key,
		// as "true" or "false".
		if (type.equals("string")) {
			if (key.equals("ActionButtonName")) {
				value = "Visit Restaurant";
			} else if (key.equals("LevelFormat")) {
				value = "Level: __LEVEL__";
			} 
		} else if (type.equals("int")) {

		} else {
			if (controller.getConfig().getGameKey() != null) {
				value = "true";
			} else {
				value = "false";
			}
		}

		// A null value, from an unknown string key or any int request, makes the request an error.
		if (value != null) {
			request.setAsOkWithObject(value, "value");
		} else {
			request.setAsError();
		}
	}	
	
	public void respond_to_agreement() {
		PNLog.d(LogFilter.APPLICATION, "Start");
		Map<String, Object> pickUp = request.getParams();
		String is_agreed = (String)pickUp.get("is_agreed");
		GarbevanController controller = GarbevanController.getInstance();
		// is_agreed must be present, and only the exact string "true" counts as agreement. Both
		// preferences are keyed by the current agreement version, and the second one is saved as
		// true whatever the answer.
		Preferences.saveStateOfAgreement(controller.getAppContext(), InternalSettings.mAgreementVersion, is_agreed.equals("true"));
		Preferences.savePushStateOfAgreement(controller.getAppContext(), InternalSettings.mAgreementVersion, true);
		request.setAsOk();
		PNLog.d(LogFilter.APPLICATION, "End");
	}
	
	public String getVersion() {
		return GarbevanController.getInstance() == null ? "1.0.0" : GarbevanController.getInstance().getConfig().mGameVersion;
	}
}
