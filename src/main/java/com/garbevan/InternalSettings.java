/*
 * Gathers the SDK's constants and static settings: platform name, API version, service hosts and
 * ports, a timer interval, placeholders for unregistered users, theme image paths, the dashboard
 * activity class and the agreement version. Each instance also holds the app's files directory and
 * a set of Facebook keys. The public static fields that are not final can be reassigned at run
 * time, and an instance has Facebook values only after setFacebookKeys.
 */
package com.garbevan;

import android.content.Context;

import com.garbevan.ui.DashboardActivity;

import java.io.File;

public class InternalSettings {

	public static final String RELEASE_NUMBER = "13";

	/**
	 * Platform name
	 */
	public final static String PLATFORM_NAME = "garbevan-android";

	public static boolean IS_DEBUG_MODE = false;

	public static final int PNAPI_VERISON = 4;

	public static String mUiResourceVersion;

	/**
	 * Endpoint base URL
	 */
	public static String mEndpointBase = "http://service.example/api";

	public static String mPrimaryHost = "ip1.service.example";
	public static String mSecondaryHost = "ip2.service.example";

	/**
	 * Base URL of the store's purchase commands (GooglePlayBillingManager)
	 */
	public static String mBillingEndpointBase = "https://billing.example/api/";

	/**
	 * Base URL of Facebook's graph (FacebookManager's requests and posts, the users' pictures)
	 */
	public static String mFacebookGraphBase = "https://graph.facebook.com/";

	/**
	 * Base URL of Twitter (GetIconFromTwitterIdTask's users/show)
	 */
	public static String mTwitterBase = "http://twitter.com/";

	/**
	 * Static value kept apart from the instance field mFacebookAppId; getFacebookAppId returns the
	 * instance field, not this one.
	 */
	public static String mFacebookAppID = "-1";

	public static String packageName = "";

	/**
	 * Default background image
	 */
	public static final String DEFAULT_BACK_IMG = "/theme/PNBackground.png";

	/**
	 * 30000 milliseconds, which is 30 seconds.
	 */
	public static final int NAT_TIMER_REFRESH_TIME_MILLIS = 30000;

	public static final String UNREGISTERED_USERNAME = "Unknown User";
	/**
	 * Placeholder ID for users without an account, used together with the name and country code
	 * beside it.
	 */
	public static final int UNREGISTERED_USER_ID = -1;
	public static final String UNREGISTERED_COUNTRYCODE = "__";

	/**
	 * UDP port number
	 */
	public static final int UDP_PRIMARY_PORT = 6603;
	/**
	 * The secondary port is the primary plus one. The TCP back channel uses the same number as the
	 * primary UDP port, which is possible because TCP and UDP ports are separate.
	 */
	public static final int UDP_SECONDARY_PORT = 6604;

	/**
	 * TCP port number for the back channel
	 */
	public static final int TCP_BACKCHANNEL_PORT = 6603;

	/**
	 * A compile-time constant, so any code that depends on it being true is fixed when compiled
	 * and cannot be switched on at run time.
	 */
	public static final boolean UI_LOAD_FROM_SERVER = false;
	public static final String UI_LOAD_FROM_SERVER_BASE_URL = "http://203.0.113.69:3000/ui/";

	public static boolean mIsJSDebug = false;

	/**
	 * Stays null when the instance is built with a null context.
	 */
	private File mFilesDirectory;

	public static final String GAME_BACK_IMG = "/Background.png";

	/* ダッシュボードActivity */
	public static Class mDashboardActivity = DashboardActivity.class;

	/**
	 * 現在適用されている規約のバージョン
	 */
	public static String mAgreementVersion = "1.0.1";

	private String mFacebookSessionKey;
	private String mFacebookSessionSecret;
	private String mFacebookAppId;

	/**
	 * A null context is accepted and only leaves the files directory unset.
	 */
	public InternalSettings(Context context) {
		if(context != null) {
			mFilesDirectory = context.getFilesDir();
		}
	}

	/**
	 * Returns the Facebook App ID set by setFacebookKeys(String, String, String)
	 * @return App ID
	 */
	public String getFacebookAppId() {
		return mFacebookAppId;
	}
	
	/**
	 * Returns the Facebook Session Key set by setFacebookKeys(String, String, String)
	 * @return Session Key
	 */
	public String getFacebookKey() {
		return mFacebookSessionKey;
	}

	/**
	 * Returns the Facebook Session Secret set by setFacebookKeys(String, String, String)
	 * @return Session Secret
	 */
	public String getFacebookSecret() {
		return mFacebookSessionSecret;
	}
	
	public File getFilesDirectory() {
		return mFilesDirectory;
	}

	/**
	 * Overwrites all three values together; passing null clears any of them.
	 */
	public void setFacebookKeys(String appID, String sessionKey, String sessionSecret) {
		mFacebookAppId = appID;
		mFacebookSessionKey = sessionKey;
		mFacebookSessionSecret = sessionSecret;
	}
}
