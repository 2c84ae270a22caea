package com.garbevan;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.garbevan.util.MiscUtil;

/**
 * The game's settings for Garbevan: game key and secret, version and title, and the switches
 * and limits the SDK reads. The game hands it over through GarbevanActivity.getGameConfig().
 */
public class Config {

	/**
	 * Asset file holding the master data that is used until the server's data is synchronized.
	 */
	public static String mPlistPath = "garbevan.plist";

	/** Version of the game, as the server compares it with lobbies and the latest version. */
	public String mGameVersion;
	/** Title shown on the dashboard and in update alerts. */
	public String mGameTitle;
	/** Background of the dashboard; null for the one of the web UI. */
	public Bitmap mGameBackground;
	/** Number of players a match needs at least and at most. */
	public int mMinNumberOfMatch = 2;
	public int mMaxNumberOfMatch = 2;
	/** Seconds after which a quick match starts on its own; 0 waits for the players. */
	public int mQuickMatchTimeLimit = 0;
	/** Round trip time in milliseconds up to which a peer is fast enough for a match. */
	public int mRTTThreshold = 500;

	private Context mGameContext;
	private String mGameKey;
	private String mGameSecret;
	private int mCustomUIResourceID = -1;
	private String mCustomManifestURL;
	private Garbevan.MarketType mMarketType = Garbevan.MarketType.None;
	private boolean mIsIMEILoginDisabled = false;
	private boolean mIsInternetMatchEnabled = false;
	private boolean mIsNearbyMatchEnabled = false;
	private boolean mIsLobbyEnabled = false;

	/**
	 * @param gameContext the game's activity.
	 * @param gameKey key of the game, given at the game's registration.
	 * @param gameSecret secret of the game, given at the game's registration.
	 * @param gameTitle title of the game.
	 * @param gameBackground background of the dashboard, or null.
	 */
	public Config(Context gameContext, String gameKey, String gameSecret, String gameTitle, Bitmap gameBackground) {
		mGameContext = gameContext;
		mGameKey = gameKey;
		mGameSecret = gameSecret;
		mGameTitle = gameTitle;
		mGameBackground = gameBackground;
		try {
			mGameVersion = gameContext.getPackageManager().getPackageInfo(gameContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			mGameVersion = "1.0.0";
		}
	}

	public Context getGameContext() {
		return mGameContext;
	}

	public String getGameKey() {
		return mGameKey;
	}

	public String getGameSecret() {
		return mGameSecret;
	}

	public String getOSVersion() {
		return MiscUtil.getOSVersion();
	}

	public String getBuildModel() {
		return Build.MODEL;
	}

	public String getBuildModelAndID() {
		return Build.MODEL + " (" + Build.ID + ")";
	}

	public int getRTTThreshold() {
		return mRTTThreshold;
	}

	/**
	 * @return id of the raw resource holding the web UI, -1 when none has been set.
	 */
	public int getCustomUIResourceID() {
		return mCustomUIResourceID;
	}

	public void setCustomUIResourceID(int resourceID) {
		mCustomUIResourceID = resourceID;
	}

	/**
	 * @return URL of the web UI's manifest to use instead of the game's, or null.
	 */
	public String getCustomManifestURL() {
		return mCustomManifestURL;
	}

	public Garbevan.MarketType getMarketType() {
		return mMarketType;
	}

	/**
	 * The store is enabled when a market is set.
	 */
	public void setMarketType(Garbevan.MarketType marketType) {
		mMarketType = marketType;
	}

	public boolean isStoreEnabled() {
		return mMarketType != Garbevan.MarketType.None;
	}

	/**
	 * @return true when the user logs in with a user key instead of the device id.
	 */
	public boolean isIMEILoginDisabled() {
		return mIsIMEILoginDisabled;
	}

	public boolean isInternetMatchEnabled() {
		return mIsInternetMatchEnabled;
	}

	public void setInternetMatchEnabled(boolean enabled) {
		mIsInternetMatchEnabled = enabled;
	}

	/**
	 * @return true when players nearby can match over Bluetooth.
	 */
	public boolean isNearbyMatchEnabled() {
		return mIsNearbyMatchEnabled;
	}

	public void setNearbyMatchEnabled(boolean enabled) {
		mIsNearbyMatchEnabled = enabled;
	}

	public boolean isLobbyEnabled() {
		return mIsLobbyEnabled;
	}

	/**
	 * @return true when internet matches are only made by quick match, without a lobby.
	 */
	public boolean isQuickMatchOnly() {
		return !mIsLobbyEnabled;
	}

	public boolean isAchievementEnabled() {
		return true;
	}

	public boolean isItemsEnabled() {
		return true;
	}

	public boolean isLeaderboardsEnabled() {
		return true;
	}

	public boolean canDisplayPrivacyPolicyViewAtLaunch() {
		return false;
	}

	public boolean shouldShowRegistrationAutomaticallly() {
		return false;
	}

	public boolean shouldShowVersionUpNotification() {
		return true;
	}

	public boolean shouldShowLoginNotification() {
		return true;
	}

	public boolean shouldShowAchievementNotification() {
		return true;
	}
}
