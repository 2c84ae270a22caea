/*
 * Derives web UI screen URLs from the home screen URL held by the controller's resource update
 * manager, by replacing index.html with the target page name. Example: a home URL ending in
 * /ui/index.html gives /ui/store.html for the store.
 */
package com.garbevan.api.networklmpl.http;

import com.garbevan.GarbevanController;

public class ScreenURLs {

	/**
	 * Page names; each derived URL swaps HOME_SCREEN_URL in the home URL for one of the others.
	 */
	private final static String HOME_SCREEN_URL = "index.html";
	private final static String ACHIEVEMENTS_SCREEN_URL = "achievements.html";
	private final static String SETTINGS_SCREEN_URL = "settings.html";
	private final static String LEADERBOARDS_SCREEN_URL = "leaderboards.html";
	private final static String REGISTRATION_SCREEN_URL = "startup.html";
	private final static String INLOBBY_SCREEN_URL = "inlobby.html";
	private final static String STORE_SCREEN_URL = "store.html";
	private final static String MERCHANDISE_DETAIL_SCREEN_URL = "merchandisedetail.html";
	private final static String NETWORKMATCH_SCREEN_URL = "networkmatch.html";
	
	private final static String REGISTRATION_SCREEN_WITH_USERKEY_URL = "startup_userkey.html";
	private final static String PRIVACY_POLICY_SCREEN_URL = "privacy_policy.html";
	private final static String PRIVACY_POLICY_SCREEN_WITH_USERKEY_URL = "privacy_policy_userkey.html";

	public static String getAchievementsScreenURL() {

		// String.replace substitutes every occurrence of index.html, and a home URL without it
		// comes back unchanged.
		return getHomeScreenURL().replace( HOME_SCREEN_URL, ACHIEVEMENTS_SCREEN_URL );
	}
	
	public static String getHomeScreenURL() {

		// Returns null when there is no controller instance. The other getters call replace on
		// this result, so they need a controller to exist.
		return GarbevanController.getInstance() == null ? 
				null : GarbevanController.getInstance().getWebUiResourceUpdateManager().getHomeScreenUrl();
	}
	
	public static String getInLobbyScreenURL() {

		return getHomeScreenURL().replace( HOME_SCREEN_URL, INLOBBY_SCREEN_URL );
	}
	
	public static String getLeaderboardsScreenURL() {

		return getHomeScreenURL().replace( HOME_SCREEN_URL, LEADERBOARDS_SCREEN_URL );
	}

	public static String getMerchandiseDetailScreenURL() {

		return getHomeScreenURL().replace( HOME_SCREEN_URL, MERCHANDISE_DETAIL_SCREEN_URL );
	}
	
	public static String getNetworkMatchScreenURL() {

		return getHomeScreenURL().replace( HOME_SCREEN_URL, NETWORKMATCH_SCREEN_URL );
	}

	public static String getPrivacyPolicyScreenURL() {

		// With IMEI login disabled, the userkey variant of the page is chosen, otherwise the plain
		// one. This reads the config directly, so it needs a controller.
		return ( GarbevanController.getInstance().getConfig().isIMEILoginDisabled() ) ? getHomeScreenURL().replace( HOME_SCREEN_URL, PRIVACY_POLICY_SCREEN_WITH_USERKEY_URL ) : getHomeScreenURL().replace( HOME_SCREEN_URL, PRIVACY_POLICY_SCREEN_URL );
	}

	public static String getRegistrationScreenURL() {

		return ( GarbevanController.getInstance().getConfig().isIMEILoginDisabled() ) ? getHomeScreenURL().replace( HOME_SCREEN_URL, REGISTRATION_SCREEN_WITH_USERKEY_URL ) : getHomeScreenURL().replace( HOME_SCREEN_URL, REGISTRATION_SCREEN_URL );
	}

	public static String getSettingsScreenURL() {

		return getHomeScreenURL().replace( HOME_SCREEN_URL, SETTINGS_SCREEN_URL );
	}
	
	public static String getStoreScreenURL() {

		return getHomeScreenURL().replace( HOME_SCREEN_URL, STORE_SCREEN_URL );
	}

}
