/*
 * Static facade through which game code reaches the Garbevan service: nearly every method fetches
 * the GarbevanController singleton through getController() and either delegates to it or falls back
 * when it is null. The fallback differs by group: item, purchase and quantity calls throw
 * IllegalStateException, listener-based calls report GarbevanError.notLoggedInError, and getters
 * return null, false or -1. Float, money and time score posts convert the value to a long using
 * the target leaderboard's format, funnel into the synchronized postScore, and wrap the caller's
 * listener so results are converted back. Dashboard launchers build a screen URL and hand it to
 * the Context acting as LaunchDashboardDelegate.
 */
package com.garbevan;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.garbevan.api.db.ItemHistory;
import com.garbevan.api.manager.LeaderboardManager;
import com.garbevan.api.manager.MasterManager;
import com.garbevan.api.networklmpl.http.HttpFailureException;
import com.garbevan.api.networklmpl.http.ScreenURLs;
import com.garbevan.api.util.Preferences;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.parts.GarbevanAlertDialog;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Static service of Garbevan which is utilized in order to access The Garbevan
 * system from user codes. Because this class is the access interface to system,
 * therefore this class should be kept as possible to simplified.
 * </p>
 * 
 * <p>
 * <pre>
 * [注意]
 * Pankiaのインタフェース用クラス。
 * システムへアクセスのインタフェースがユーザーのコードのシンプルになるように、極力シンプルになるように構成されている。
 * </pre>
 * </p>
 * 
 */
public class Garbevan {

    private static final String LOGTAG = Garbevan.class.getSimpleName();

    /**
     * Acquire quantity of items.
     */
    public static final long acquireItem(int itemId, long quantity, AcquireItemListener listener) {
        // Checks run in a fixed order: a missing controller throws IllegalStateException before
        // any argument is examined, so with Garbevan not started even itemId 0 yields
        // IllegalStateException rather than IllegalArgumentException.
        if (getController() == null) {
            throw new IllegalStateException("Garbevan hasn't been started.");
        }
        // Zero and negative IDs are rejected, so 1 is the smallest accepted item ID.
        if (itemId < 1) {
            throw new IllegalArgumentException("ItemId should be greater than 0.");
        }
        // A quantity of 0 is rejected rather than treated as a no-op; for example itemId 3 with
        // quantity 0 fails here with IllegalArgumentException.
        if (quantity < 1) {
            throw new IllegalArgumentException("Quantity should be greater than 0.");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Listener is null.");
        }
        // Returns whatever long the controller computes for the acquisition; the listener,
        // required non-null above, receives the outcome through the ItemHistory quantity-change
        // callback it extends.
        return getController().acquireItem(itemId, quantity, listener);
    }

    /**
     * Acquire quantity of items directly.
     */
    public static final void acquireItemDirectly(int itemId, long quantity, AcquireItemListener listener) {
        // Same guards and guard order as acquireItem, but the controller's acquireItemDirectly
        // returns nothing, so the listener is the only way the caller learns the result.
        if (getController() == null) {
            throw new IllegalStateException("Garbevan hasn't been started.");
        }
        if (itemId < 1) {
            throw new IllegalArgumentException("ItemId should be greater than 0.");
        }
        if (quantity < 1) {
            throw new IllegalArgumentException("Quantity should be greater than 0.");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Listener is null.");
        }
        getController().acquireItemDirectly(itemId, quantity, listener);
    }
    
    /**
     * Consume quantity of items.
     */
    public static final long consumeItem(int itemId, long quantity, ConsumeItemListener listener) {
        // Consumption is validated exactly like acquisition, so a missing controller, an item ID
        // below 1, a quantity below 1 or a null listener all throw before anything is consumed.
        if (getController() == null) {
            throw new IllegalStateException("Garbevan hasn't been started.");
        }
        if (itemId < 1) {
            throw new IllegalArgumentException("ItemId should be greater than 0.");
        }
        if (quantity < 1) {
            throw new IllegalArgumentException("Quantity should be greater than 0.");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Listener is null.");
        }
        // Returns the controller's long for the consumption; the listener type differs from
        // acquireItem's only by name, as both extend the same quantity-change interface.
        return getController().consumeItem(itemId, quantity, listener);
    }

    /**
     * Consume quantity of items directly.
     */
    public static final void consumeItemDirectly(int itemId, long quantity, ConsumeItemListener listener) {
        // Void counterpart of consumeItem with identical checks; results reach the caller only
        // through the listener.
        if (getController() == null) {
            throw new IllegalStateException("Garbevan hasn't been started.");
        }
        if (itemId < 1) {
            throw new IllegalArgumentException("ItemId should be greater than 0.");
        }
        if (quantity < 1) {
            throw new IllegalArgumentException("Quantity should be greater than 0.");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Listener is null.");
        }
        getController().consumeItemDirectly(itemId, quantity, listener);
    }
    
    /**
     * Retrieves the local user's ranks across all leaderboards.
     * 
     * @param listener Events callbacks for handling request results.
     */
    public static final void fetchAllLeaderboardsRank(FetchRankOnAllLeaderboardListener listener) {
        // When Garbevan is not started nothing happens and the listener is never called, unlike
        // fetchRankOnLeaderboard, which reports notLoggedInError.
        if (getController() != null) getController().fetchAllLeaderboardsRank(listener);
    }

    /**
     * Retrieves user's recent score for specified leaderboards.
     * 
     * @param leaderboardIds Leaderboard IDs to retrieve recent score.
     * @param listener Events callbacks for handling request results.
     */
    public static final void fetchLatestLeaderboardsScore(ArrayList leaderboardIds, FetchLatestLeaderboardsScoreListener listener) {
        // Same silent skip when not started; leaderboardIds is passed to the controller unchanged,
        // with no check here for null or empty lists.
        if (getController() != null) getController().fetchLatestLeaderboardsScore(leaderboardIds, listener);
    }
    
    /**
     * Retrieves the local user's rank from the specified leaderboard for the 'forever' period.
     * 
     * @param leaderboardId Leaderboard ID to retrieve latest rank.
     * @param listener Events callbacks for handling request results.
     */
    public static final void fetchRankOnLeaderboard(int leaderboardId, FetchRankOnLeaderboardListener listener) {
        // Fixes the period to "forever" and relies on the three-argument overload for the
        // not-started handling.
        fetchRankOnLeaderboard(leaderboardId, "forever", listener);
    }
    
    /**
     * Retrieves the local user's rank from the specified leaderboard for the specified period.
     * 
     * @param leaderboardId Leaderboard ID to retrieve latest rank.
     * @param period Period of the ranking; 'forever' if null.
     * @param listener Events callbacks for handling request results.
     */
    public static final void fetchRankOnLeaderboard(int leaderboardId, String period, FetchRankOnLeaderboardListener listener) {
        if (getController() == null) {
            // Without a controller the listener, if given, gets notLoggedInError at once and no
            // request is made; a null listener makes the call a no-op.
            if (listener != null) listener.onFailure(GarbevanError.notLoggedInError);
        }
        else {
            // A null period is replaced by "forever", so fetchRankOnLeaderboard(5, null, l)
            // behaves like fetchRankOnLeaderboard(5, l).
            getController().fetchRankOnLeaderboard(leaderboardId, period == null ? "forever" : period, listener);
        }
    }
    
    /**
     * Retrieves the scores on the specified leaderboard for the 'forever' period.
     * 
     * @param leaderboardId Leaderboard ID to retrieve scores.
     * @param offset The offset for the start of the range of the rankings.
     * @param limit The number of scores to return.
     * @param listener Events callbacks for handling request results.
     */
    public static final void fetchScoresOnLeaderboard(int leaderboardId, int offset, int limit, FetchScoresOnLeaderboardListener listener) {
        // Defaults the period to "forever"; offset and limit pass through unchanged.
        fetchScoresOnLeaderboard(leaderboardId, "forever", offset, limit, listener);
    }
    
    /**
     * Retrieves the scores on the specified leaderboard.
     * 
     * @param leaderboardId Leaderboard ID to retrieve scores.
     * @param period Period of the ranking.
     * @param offset The offset for the start of the range of the rankings.
     * @param limit The number of scores to return.
     * @param listener Events callbacks for handling request results.
     */
    public static final void fetchScoresOnLeaderboard(int leaderboardId, String period, int offset, int limit, FetchScoresOnLeaderboardListener listener) {
        if (getController() != null) {
            // Unlike fetchRankOnLeaderboard, the period is forwarded as given, so a null period is
            // not replaced by "forever" on this path.
            getController().fetchScoresOnLeaderboard(leaderboardId, period, offset, limit, listener);
        }
        else if (listener != null) {
            // Reached only when Garbevan is not started; the listener gets notLoggedInError
            // synchronously, before this method returns.
            listener.onFailure(GarbevanError.notLoggedInError);
        }
    }
    
    /**
     * Follow the user with the specified name.
     * 
     * @param userName User name to follow.
     * @param listener Events callbacks for handling request results.
     */
    public static final void followUserByName(String userName, FollowUserListener listener) {
        if (getController() == null) {
            // The listener is told about the missing login before any request is attempted; a null
            // listener makes this a no-op.
            if (listener != null) listener.onFailure(GarbevanError.getNotLoggedInError());
        }
        else {
            // userName is forwarded to the controller without any check here.
            getController().followUserByName(userName, listener);
        }
    }

    /**
     * Returns the achievement info associated with this Application ID.
     *
     * @return list of achievement info data.
     */
    public static final List getAchievements() {
        // Returns null rather than an empty list when Garbevan is not started, so callers must
        // null-check before iterating; the same rule holds for the other list getters below.
        return getController() == null ? null : getController().getAllAchievements();
    }
    
    /**
     * Every public method looks the singleton up afresh instead of caching it, so one call may see
     * null and the next a controller; several methods call this twice per invocation.
     */
    private static GarbevanController getController() {
        return GarbevanController.getInstance();
    }
    
    /**
     * Gets the currently logged in user.
     * 
     * @return User object. <br/><b color="red">null if Garbevan has not been started.</b>
     */
    public static final User getCurrentUser() {
        // Passing a null context skips the cached-user fallback, so this overload returns null
        // whenever Garbevan is not started.
        return getCurrentUser(null);
    }
    
    /**
     * Gets the currently logged in user, or the cached user if Garbevan has not been started.
     * @param context context of the Activity Class.
     * 
     * @return User object. <br/><b color="red">null if no user is available.</b>
     */
    public static final User getCurrentUser(Context context) {
        // Three-way choice: the live user from the controller when started; otherwise the user
        // cached in Preferences for the given context; otherwise null when the context is also
        // null.
        return (getController() != null) ? getController().getCurrentUser() : ((context != null) ? Preferences.getCachedUser(context) : null);
    }
    
    /**
     * Returns the current session information.
     *
     * @return Session object, or null if Garbevan has not been started.
     */
    public static final Session getGameSession() {
        return getController() == null ? null : getController().getGameSession();
    }
    
    /**
     * Returns the item category info associated with this Application ID.
     *
     * @return list of category info data.
     */
    public static final List getItemCategories() {
        return getController() == null ? null : getController().getAllCategories();
    }

    /**
     * Returns the item info associated with this Application ID.
     *
     * @return list of item info data.
     */
    public static final List getItems() {
        return getController() == null ? null : getController().getAllItems();
    }
    
    /**
     * Returns the leaderboard info associated with this Application ID.
     *
     * @return list of leaderboard info data.
     */
    public static final List getLeaderboards() {
        return getController() == null ? null : getController().getAllLeaderboards();
    }

    /**
     * Returns the lobby info list.
     * 
     * @return list of lobby info data.
     */
    public static final List getLobbies() {
        // Lobbies come from the controller's MasterManager instead of a direct controller getter,
        // but the null-when-not-started rule is the same.
        return getController() == null ? null : getController().getMasterManager().getLobbies();
    }
    
    /**
     * Returns the merchandise info associated with this Application ID.
     *
     * @return list of merchandise info data.
     */
    public static final List getMerchandises() {
        return getController() == null ? null : getController().getAllMerchandises();
    }
    
    /**
     * Refreshes quantity of item.
     * @param itemId
     * @param listener
     */
    public static final void getQuantityOfItemDirectly(int itemId, GetQuantityOfItemListener listener) {
        // Same guard order as the other item calls, without a quantity; on success the listener
        // receives an ItemOwnership.
        if (getController() == null) {
            throw new IllegalStateException("Garbevan hasn't been started.");
        }
        if (itemId < 1) {
            throw new IllegalArgumentException("ItemId should be greater than 0.");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Listener is null.");
        }
        getController().getQuantityOfItemDirectly(itemId, listener);
    }
    
    /**
     * Returns the session id of current session.
     * @return Session ID
     */
    public static final String getSessionId() {
        // Calls the static GarbevanController.getSessionID() directly, without the getController()
        // null check every other method makes.
        return GarbevanController.getSessionID();
    }
    
    /**
     * Returns the list of unlocked achievements.
     * 
     * @return List list of unlocked achievements.
     */
    public static final List getUnlockedAchievements() {
        return getController() == null ? null : getController().getUnlockedAchievements();
    }

    /**
     * Checks whether the local user has accepted the privacy policy.
     * 
     * @return Returns true if the user accepted it before.
     */
    public static final boolean hasAcceptanceOfPrivacyPolicy() {
        // The agreement state is read from Preferences with the controller's app context and the
        // key InternalSettings.mAgreementVersion, so the answer is tied to that version; false
        // when not started.
        return (getController() == null) ? false : Preferences.getStateOfAgreement(getController().getAppContext(), InternalSettings.mAgreementVersion);
    }

    /**
     * Sees if the achievement is unlocked.
     * 
     * @param achievementId Unique identifier for an achievement.
     */
    public static final  boolean isAchievementUnlocked(int achievementId) {
        // false both when Garbevan is not started and when the achievement manager does not report
        // the ID as unlocked.
        return (getController() != null) ? getController().getAchievementManager().isUnlockedAchievement(achievementId) : false;
    }
    
    /**
     * Checks whether Garbevan is available.
     */
    public static final boolean isAvailable() {
        // Only tells whether the controller singleton exists; isLoggedIn additionally requires an
        // active session.
        return (getController() != null);
    }
    
    /**
     * Checks whether the local user is linked with a Facebook account.
     * 
     * @return Returns true if the user is linked with a Facebook account.
     */
    public static final boolean isFacebookLinked() {
        if (getController() != null) {
            User user = getController().getCurrentUser();
            if (user != null) {
                // A user whose ID is 0 always reads as not linked, whatever isLinkFacebook would
                // say; no controller or no current user also gives false.
                if (user.getUserId() != 0) return user.isLinkFacebook();
            }
        }
        return false;
    }
    
    /**
     * Checks whether there is an active session.
     */
    public static final boolean isLoggedIn() {
        // Needs both a controller and an active session in GarbevanCore; the controller check comes
        // first, so GarbevanCore is not consulted when not started.
        return (getController() == null) ? false : GarbevanCore.getInstance().hasActiveSession();
    }
    
    /**
     * Checks whether the local user is linked with a Twitter account.
     * 
     * @return Returns true if the user is linked with a Twitter account.
     */
    public static final boolean isTwitterLinked() {
        if (getController() != null) {
            User user = getController().getCurrentUser();
            if (user != null) {
                // Same rule as isFacebookLinked: a user ID of 0 counts as not linked.
                if (user.getUserId() != 0) return user.isLinkTwitter();
            }
        }
        return false;
    }
    
    /**
     * Returns user's recent float money score for specified leaderboard.
     * 
     * @param leaderboardId The leaderboard ID.
     * 
     * @return float score. <br/>
     *  Return -1 if the Garbevan has not started.
     */
    public static final float latestFloatMoneyScoreOnLeaderboard(int leaderboardId) {
        // The controller is held in a local so the three lookups below use one instance; -1
        // signals that Garbevan is not started.
        GarbevanController pn = getController();
        if(pn == null) {
            return -1;
        }
        // Turning the stored value into a float money score is left to LeaderboardManager, which
        // gets the leaderboard object from pn.getLeaderboard and the current user as is.
        return pn.getLeaderboardManager().latestFloatMoneyScoreOnLeaderboard(pn.getLeaderboard(leaderboardId), pn.getCurrentUser());
    }
    
    /**
     * Returns user's recent float score for specified leaderboard.
     * 
     * @param leaderboardId The leaderboard ID.
     * 
     * @return float score. <br/>
     *  Return -1 if the Garbevan has not started.
     */
    public static final float latestFloatScoreOnLeaderboard(int leaderboardId) {
        GarbevanController pn = getController();
        if(pn == null) {
            return -1;
        }
        return pn.getLeaderboardManager().latestFloatScoreOnLeaderboard(pn.getLeaderboard(leaderboardId), pn.getCurrentUser());
    }
    
    /**
     * Returns user's recent money score for specified leaderboard.
     * 
     * @param leaderboardId
     * 
     * @return long score. <br/>
     *  Return -1 if the Garbevan has not started.
     */
    public static final long latestMoneyScoreOnLeaderboard(int leaderboardId) {
        GarbevanController pn = getController();
        if(pn == null) {
            return -1l;
        }
        return pn.getLeaderboardManager().latestMoneyScoreOnLeaderboard(pn.getLeaderboard(leaderboardId), pn.getCurrentUser());
    }

    /**
     * Returns user's recent long score for specified leaderboard.
     * 
     * @param leaderboardId The leaderboard ID.
     * 
     * @return long score. <br/>
     *  Return -1 if the Garbevan has not started. <br/>
     *  Return -1 if the specified leaderboard ID not found.
     */
    public static final long latestScoreOnLeaderboard(int leaderboardId) {
        GarbevanController pn = getController();
        if (pn == null) {
            PNLog.w("Garbevan has not been started.");
            return -1L;
        }
        // Unlike the other latest-score getters, this one resolves the leaderboard through
        // MasterManager and returns -1 itself for an unknown ID, so -1 means either not started or
        // unknown ID; only the not-started case is logged.
        Leaderboard leaderboard = pn.getMasterManager().getLeaderboardById(leaderboardId);
        if (leaderboard == null) {
            return -1L;
        }
        return pn.getLeaderboardManager().latestScoreOnLeaderboard(leaderboard, pn.getCurrentUser());
    }

    /**
     * Returns user's recent time score for specified leaderboard.
     * 
     * @param leaderboardId The leaderboard ID.
     * 
     * @return double score. <br/>
     *  Return -1 if the Garbevan has not started.
     */
    public static final double latestTimeScoreOnLeaderboard(int leaderboardId) {
        GarbevanController pn = getController();
        if(pn == null) {
            return -1;
        }
        // Same shape as the float getters but returns a double, with -1 when not started.
        return pn.getLeaderboardManager().latestTimeScoreOnLeaderboard(pn.getLeaderboard(leaderboardId), pn.getCurrentUser());
    }
    
    /**
     * Launches the Garbevan dashboard with the detail view of the specified merchandise. <br>
     * 
     * @param context For instance, pass "this" from your activity object.
     * @param productIdentifier Product identifier of the merchandise.
     */
    public static final void launchDashbaordWithMerchandiseDetailView(Context context, String productIdentifier) {
    	Merchandise merchandise = null;
    	// Searches the MasterManager singleton directly, not through the controller, and keeps the
    	// first merchandise whose product identifier equals the argument; productIdentifier must
    	// be non-null because equals is called on it.
    	for (Merchandise obj : (List<Merchandise>) MasterManager.getInstance().getMerchandises()) {
    		if (productIdentifier.equals(obj.getProductIdentifier())) {
    			merchandise = obj;
    			break;
    		}
    	}
    	// An unknown identifier only logs a warning and returns; no dashboard is opened.
    	if (merchandise == null) {
            PNLog.w("Cannot find the target product. (" + productIdentifier + ")");
            return;
    	}
        // The merchandise name becomes the navigation bar title and the product identifier the
        // merchandise_id parameter, e.g. the detail screen URL followed by
        // "?nav_bar_title=Gems&merchandise_id=gems_100".
        launchDashboard(context, ScreenURLs.getMerchandiseDetailScreenURL() + "?nav_bar_title=" + Uri.encode(merchandise.getName()) + "&merchandise_id=" + Uri.encode(productIdentifier));
    }
    
    /**
     * Calling this method launches the Garbevan dashboard. <br>
     * 
     * @param context For instance, pass "this" from your activity object.
     */
    public static final void launchDashboard(Context context) {
        // The home screen is the entry point when no specific view is requested; the context must
        // implement LaunchDashboardDelegate or the cast in launchDashboard throws
        // ClassCastException.
        launchDashboard(context, ScreenURLs.getHomeScreenURL());
    }

    /**
     * URLを指定してダッシュボードを起動する。
     * @param context
     * @param url
     */
    private static final void launchDashboard(Context context, String url) {
        ((LaunchDashboardDelegate) context).launchDashboardDelegate(url);
    }
    
    /**
     * Launches the Achievements dashboard.
     */
    public static final void launchDashboardWithAchievementsView(Context context) {
        launchDashboard(context, ScreenURLs.getAchievementsScreenURL());
    }
    
    /**
     * Launches the Leaderboard dashboard.
     */
    public static final void launchDashboardWithLeaderboardsView(Context context) {
        launchDashboard(context, ScreenURLs.getLeaderboardsScreenURL());
    }
    
    /**
     * Launches the specified lobby screen in the dashboard.
     * 
     * @param context
     * @param lobbyId
     */
    public static final boolean launchDashboardWithLobbyOfMatchView(Context context, int lobbyId, MatchType type) {
        // The config is read from the controller, so Garbevan must be started before this method is
        // called.
        Config config = getController().getConfig();
        
        // && binds tighter than ||, so this reads (Network and internet match enabled) or (Local
        // and nearby match enabled); e.g. type Local with nearby matching disabled returns false
        // without searching lobbies or showing anything.
        if (!(MatchType.Network == type && config.isInternetMatchEnabled() || MatchType.Local == type && config.isNearbyMatchEnabled())) {
            return false;
        }
        
        // Only the first lobby with a matching ID is considered, because both branches inside
        // return; later lobbies with the same ID are never reached.
        for (Lobby lobby : (List<Lobby>) getController().getMasterManager().getLobbies()) {
            if (lobby.getId() == lobbyId) {
                // The lobby opens only if it accepts config.mGameVersion; the URL carries the
                // lobby name as title, its ID and the MatchType string, e.g. Network appends
                // "&type=internet".
                if (lobby.isAvailableVersion(config.mGameVersion)) {
                    String url = ScreenURLs.getInLobbyScreenURL() 
                        + "?nav_bar_title=" + Uri.encode(lobby.getName())
                        + "&lobby_id=" + lobby.getId()
                        + "&type=" + type.getType();
                    launchDashboard(context, url);
                    
                    return true;
                }
                // A matching lobby that rejects this game version shows an alert naming the lobby
                // instead of opening the dashboard.
                final GarbevanAlertDialog dialog = new GarbevanAlertDialog(
                        context, 
                        context.getResources().getString(R.string.PN_MATCHUP_not_available_lobby_title), 
                        String.format(context.getResources().getString(R.string.PN_MATCHUP_not_available_lobby_message), lobby.getName()).toString(),
                        0);
                // The dialog cannot be cancelled with the back key, so its OK button, wired after
                // show(), is the only way to close it.
                dialog.setCancelable(false);
                dialog.show();
                dialog.getOkButton().setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                
                // false here means the lobby exists but is not open for this version; the final
                // return covers an ID that matches no lobby.
                return false;
            }
        }
        return false;
    }
    
    /**
     * Launches the Network Match dashboard.
     * 
     * @param context
     */
    public static final void launchDashboardWithNetworkMatchView(Context context) {
        launchDashboard(context, ScreenURLs.getNetworkMatchScreenURL());
    }
    
    /**
     * Launches the Settings dashboard.
     * 
     * @param context
     */
    public static final void launchDashboardWithSettingsView(Context context) {
        launchDashboard(context, ScreenURLs.getSettingsScreenURL());
    }
    
    /**
     * Launches the Store dashboard.
     * 
     * @param context
     */
    public static final void launchDashboardWithStoreView(Context context) {
        launchDashboard(context, ScreenURLs.getStoreScreenURL());
    }
    
    /**
     * Posts the local user's score.
     * 
     * @param score User score in floating format value.
     * @param leaderboardId Leaderboard ID assigned during leaderboard registration.
     * @return converted score
     */
    public static final float postFloatMoneyScore(float score, int leaderboardId) {
        // Posts for real (calcOnly false) with no listener, so only the synchronous return value
        // reports the result.
        return postFloatMoneyScore(score, leaderboardId, false);
    }

    /**
     * Posts the local user's score.
     * 
     * @param score User score in floating format value.
     * @param leaderboardId Leaderboard ID assigned during leaderboard registration.
     * @param calcOnly
     * @return converted score
     */
    public static final float postFloatMoneyScore(float score, int leaderboardId, boolean calcOnly) {
        return postFloatMoneyScore(score, leaderboardId, calcOnly, null);
    }
    
    /**
     * Posts the local user's score.
     * 
     * @param score User score in floating format value.
     * @param leaderboardId Leaderboard ID assigned during leaderboard registration.
     * @param calcOnly
     * @param listener Events callbacks for handling request results
     * @return converted score
     */
    public static final float postFloatMoneyScore(final float score, final int leaderboardId, final boolean calcOnly, final PostFloatMoneyScoreListener listener) {
        // When not started, -1 is returned and notLoggedInError is sent before the leaderboard
        // format is looked up.
        if (getController() == null) {
            if (listener != null) listener.onFailure(GarbevanError.notLoggedInError);
            return -1;
        }
        // The leaderboard's format is captured as final so the callback below can convert the long
        // score back to a float money value after this method has returned.
        final LeaderboardFormat format = getController().getLeaderboard(leaderboardId).getFormat();
        // No listener means a null callback is handed to postScore; otherwise success converts the
        // long through toFloatMoneyScore and failure is passed through unchanged.
        PostScoreListener callback = (listener == null) ? null : new PostScoreListener() {
            public void onFailure(GarbevanError garbevanError) {
                listener.onFailure(garbevanError);
            }
            public void onSuccess(long myScore) {
                listener.onSuccess(LeaderboardManager.toFloatMoneyScore(myScore, format));
            }
        };
        try {
            // Flow: float to long via fromFloatMoneyScore with this format, then postScore, then
            // the long result back through toFloatMoneyScore; a -1 from postScore is also passed
            // through that conversion.
            long s = LeaderboardManager.fromFloatMoneyScore(score, format);
            long result = postScore(s, leaderboardId, calcOnly, callback);
            return LeaderboardManager.toFloatMoneyScore(result, format);
        }
        catch (InvalidParameterException e) {
            // An InvalidParameterException from conversion or posting is wrapped in a GarbevanError
            // for the listener and yields 0, distinct from the -1 returned when not started.
            if (listener != null) listener.onFailure(new GarbevanError(null, e));
            return 0;
        }
    }

    /**
     * Posts the local user's score.
     * 
     * @param score User score in floating format value.
     * @param leaderboardId Leaderboard ID assigned during leaderboard registration.
     * @return converted score
     */
    public static final float postFloatScore(float score, int leaderboardId) {
        return postFloatScore(score, leaderboardId, false, null);
    }

    /**
     * Posts the local user's score.
     * 
     * @param score User score in floating format value.
     * @param leaderboardId Leaderboard ID assigned during leaderboard registration.
     * @param calcOnly
     * @return converted score
     */
    public static final float postFloatScore(float score, int leaderboardId, boolean calcOnly) {
        return postFloatScore(score, leaderboardId, calcOnly, null);
    }
    
    /**
     * Posts the local user's score.
     * 
     * @param score User score in floating format value.
     * @param leaderboardId Leaderboard ID assigned during leaderboard registration.
     * @param calcOnly
     * @param listener Events callbacks for handling request results
     * @return converted score
     */
    public static final float postFloatScore(final float score, final int leaderboardId, final boolean calcOnly, final PostFloatScoreListener listener) {
        if (getController() == null) {
            if (listener != null) listener.onFailure(GarbevanError.notLoggedInError);
            return -1;
        }
        // Same conversion pattern as postFloatMoneyScore, but with fromFloatScore and
        // toFloatScore; the format is captured for the success callback.
        final LeaderboardFormat format = getController().getLeaderboard(leaderboardId).getFormat();
        PostScoreListener callback = (listener == null) ? null : new PostScoreListener() {
            public void onFailure(GarbevanError garbevanError) {
                listener.onFailure(garbevanError);
            }
            public void onSuccess(long myScore) {
                listener.onSuccess(LeaderboardManager.toFloatScore(myScore, format));
            }
        };
        try {
            // A conversion that throws InvalidParameterException lands in the catch below and
            // returns 0; a not-started controller already returned -1 above.
            long s = LeaderboardManager.fromFloatScore(score, format);
            long result = postScore(s, leaderboardId, calcOnly, callback);
            return LeaderboardManager.toFloatScore(result, format);
        }
        catch (InvalidParameterException e) {
            if (listener != null) listener.onFailure(new GarbevanError(null, e));
            return 0;
        }
    }
    
    /**
     * Posts the local user's score.
     * 
     * @param score User score in long format value.
     * @param leaderboardId Leaderboard ID assigned during leaderboard registration.
     * @return
     */
    public static final long postMoneyScore(long score, int leaderboardId) {
        // Defaults to a real post (calcOnly false) with no listener.
        return postMoneyScore(score, leaderboardId, false, null);
    }
    
    /**
     * Posts the local user's score.
     * 
     * @param score User score in long format value.
     * @param leaderboardId Leaderboard ID assigned during leaderboard registration.
     * @param calcOnly
     * @return
     */
    public static final long postMoneyScore(long score, int leaderboardId, boolean calcOnly) {
        return postMoneyScore(score, leaderboardId, calcOnly, null);
    }

    /**
     * Posts the local user's score to a leaderboard in MoneyWholeNumbers format.
     * 
     * @param score User score in long format value.
     * @param leaderboardId Leaderboard ID assigned during leaderboard registration.
     * @param calcOnly
     * @param listener Events callbacks for handling request results
     * @return
     */
    public static final long postMoneyScore(long score, int leaderboardId, boolean calcOnly, final PostMoneyScoreListener listener) {
        if (getController() == null) {
            if (listener != null) listener.onFailure(GarbevanError.notLoggedInError);
            return -1;
        }
        // Money scores are already long, so no conversion happens; the wrapper only forwards
        // onSuccess and onFailure unchanged.
        Leaderboard leaderboard = getController().getLeaderboard(leaderboardId);
        PostScoreListener callback = (listener == null) ? null : new PostScoreListener() {
            public void onFailure(GarbevanError garbevanError) {
                listener.onFailure(garbevanError);
            }
            public void onSuccess(long myScore) {
                listener.onSuccess(myScore);
            }
        };
        // Posting happens only for LeaderboardFormatMoneyWholeNumbers; any other format returns 0
        // and, if a listener is given, reports an error naming the required format. Without a
        // listener a wrong format shows only as the 0.
        if (leaderboard.getFormat() == LeaderboardFormat.LeaderboardFormatMoneyWholeNumbers) {
            return postScore(score, leaderboardId, calcOnly, callback);
        }
        else {
            if (listener != null) {
                listener.onFailure(new GarbevanError(
                        null, 0, "unknown", "", "Leaderboard format is required MoneyWholeNumbers."));
            }
        }
        return 0;
    }
    
    /**
     * Posts the local user's score.
     * 
     * @param score User score in long format value. 
     * @param leaderboardId Leaderboard ID assigned during leaderboard registration.
     * @return
     */
    public static final long postScore(long score, int leaderboardId) {
        // Plain long score: no format check or conversion here, so the value reaches the
        // controller exactly as given.
        return postScore(score, leaderboardId, false, null);
    }
    
    /**
     * Posts the local user's score.
     * 
     * @param score User score in long format value. 
     * @param leaderboardId Leaderboard ID assigned during leaderboard registration.
     * @param calcOnly
     * @return
     */
    public static final long postScore(long score, int leaderboardId, boolean calcOnly) {
        return postScore(score, leaderboardId, calcOnly, null);
    }
    
    /**
     * Posts the local user's score.
     * 
     * @param score User score in long format value. 
     * @param leaderboardId Leaderboard ID assigned during leaderboard registration.
     * @param calcOnly
     * @param listener Events callbacks for handling request results.
     * @return
     */
    public static synchronized final long postScore(long score, int leaderboardId, boolean calcOnly, PostScoreListener listener) {
        // synchronized on Garbevan.class, so this and postScoreDirectly never run concurrently;
        // every typed post method also ends up here.
        if (getController() == null) {
            if (listener != null) listener.onFailure(GarbevanError.notLoggedInError);
            return -1;
        }
        // calcOnly is forwarded untouched; the returned long is whatever the controller computes,
        // which the typed variants then convert back.
        return getController().postScore(score, leaderboardId, calcOnly, listener);
    }

    /**
     * Posts the local user's score directly.
     * 
     * @param score User score in long format value. 
     * @param leaderboardId Leaderboard ID assigned during leaderboard registration.
     * @param calcOnly
     * @param listener Events callbacks for handling request results.
     */
    public static synchronized final void postScoreDirectly(long score, int leaderboardId, boolean calcOnly, PostScoreListener listener) {
        // Shares the class lock with postScore and returns nothing, so results come only through
        // the listener.
        if (getController() == null) {
            if (listener != null) listener.onFailure(GarbevanError.notLoggedInError);
            return;
        }
        getController().postScoreDirectly(score, leaderboardId, calcOnly, listener);
    }
    
    /**
     * Posts the local user's score.
     * 
     * @param score User score in double format value.
     * @param leaderboardId Leaderboard ID assigned during leaderboard registration.
     * @return
     */
    public static final double postTimeScore(double score, int leaderboardId) {
        return postTimeScore(score, leaderboardId, false, null);
    }
    
    /**
     * Posts the local user's score.
     * 
     * @param score User score in double format value.
     * @param leaderboardId Leaderboard ID assigned during leaderboard registration.
     * @param calcOnly
     * @return converted score
     */
    public static final double postTimeScore(double score, int leaderboardId, boolean calcOnly) {
        return postTimeScore(score, leaderboardId, calcOnly, null);
    }
    
    /**
     * Posts the local user's score.
     * 
     * @param score User score in double format value.
     * @param leaderboardId Leaderboard ID assigned during leaderboard registration.
     * @param calcOnly
     * @param listener Events callbacks for handling request results
     * @return converted score
     */
    public static final double postTimeScore(final double score, final int leaderboardId, final boolean calcOnly, final PostTimeScoreListener listener) {
        if (getController() == null) {
            if (listener != null) listener.onFailure(GarbevanError.notLoggedInError);
            return -1;
        }
        // Time scores use fromTimeScore and toTimeScore with the leaderboard format, and the
        // success callback delivers a double.
        final LeaderboardFormat format = getController().getLeaderboard(leaderboardId).getFormat();
        PostScoreListener callback = (listener == null) ? null : new PostScoreListener() {
            public void onFailure(GarbevanError garbevanError) {
                listener.onFailure(garbevanError);
            }
            public void onSuccess(long myScore) {
                listener.onSuccess(LeaderboardManager.toTimeScore(myScore, format));
            }
        };
        try {
            // The double score becomes a long before posting; an InvalidParameterException from
            // this step is caught below and gives 0.
            long s = LeaderboardManager.fromTimeScore(score, format);
            long result = postScore(s, leaderboardId, calcOnly, callback);
            return LeaderboardManager.toTimeScore(result, format);
        }
        catch (InvalidParameterException e) {
            if (listener != null) listener.onFailure(new GarbevanError(null, e));
            return 0;
        }
    }
    
    /**
     * Posts the text to Facebook wall. 
     * 
     * @param text Message that will be posted to Facebook wall.
     * @param listener
     */
    public static final void postToFacebookWall(String text, PostToFacebookWallListener listener) {
        if (getController() == null) {
            // When not started the listener receives a null error rather than notLoggedInError, so
            // onFailure implementations must accept null here.
            if (listener != null) listener.onFailure(null);
        }
        else {
            getController().postToFacebookWall(text, listener);
        }
    }
    
    /**
     * Posts the text to Twitter. 
     * 
     * @param text Message that will be posted to Twitter.
     * @param listener Events callbacks for handling request results
     */
    public static final void postTweet(String text, PostTweetListener listener) {
        if (getController() == null) {
            if (listener != null) listener.onFailure(GarbevanError.getNotLoggedInError());
        }
        else {
            // Tweets go through the controller's sayInTwitter; text is forwarded without any check
            // here.
            getController().sayInTwitter(text, listener);
        }
    }
    
    /**
     * Starts purchase process. 
     * 
     * @param productId
     * @param listener
     */
    public static final void purchase(String productId, PurchaseListener listener) {
        // Validation throws instead of calling the listener: not started gives
        // IllegalStateException, then a null productId or listener gives IllegalArgumentException,
        // in that order.
        if (getController() == null) {
            throw new IllegalStateException("Garbevan hasn't been started.");
        }
        if (productId == null) {
            throw new IllegalArgumentException("Product ID is null.");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Listener is null.");
        }
        getController().purchase(productId, listener);
    }
    
    /**
     * Return quantity of item.
     * @param itemId
     */
    public static final long quantityOfItem(int itemId) {
        // Synchronous read of the quantity from the controller, behind the same started and itemId
        // of at least 1 checks as the other item calls.
        if (getController() == null) {
            throw new IllegalStateException("Garbevan hasn't been started.");
        }
        if (itemId < 1) {
            throw new IllegalArgumentException("ItemId should be greater than 0.");
        }
        return getController().quantityOfItem(itemId);
    }

    /**
     * Sets a listener to handle game session events.
     * 
     * @param listener An object that implements the GameSessionListener interface.
     */
    public static void setGameSessionListener(GameSessionListener listener) {
        if (getController() == null) {
            // Unlike other methods, a missing controller is signalled with NullPointerException; a
            // null listener then gives IllegalArgumentException.
            throw new NullPointerException("Can't use Garbevan.");
        }
        if (listener == null) {
            throw new IllegalArgumentException("Argument Error");
        }
        getController().setGameSessionListener(listener);
    }
    
    /**
     * Tracks the funnel value.
     * 
     * @param funnel Funnel value.
     * @return true if success, otherwise false.
     */
    public static final boolean trackFunnel(String funnel) {
        // false when not started, otherwise the controller's own result for the funnel value.
        return (getController() == null) ? false : getController().trackFunnel(funnel);
    }
    
    /**
     * Unlocks achievements which has id.
     * 
     * @param achievementId achievement ID assigned during registration.
     */
    public static final void unlockAchievement(int achievementId) {
        if (getController() != null) {
            // Wraps the single ID in a list so it takes the same path as unlockAchievements; the
            // int is autoboxed to Integer when added.
            ArrayList list = new ArrayList();
            list.add(achievementId);
            unlockAchievements(list);
        }
    }
    
    /**
     * Unlock achievements by list.
     * 
     * @param array achievement IDs assigned during registration.
     */
    public static final void unlockAchievements(ArrayList array) {
        if (getController() != null) {
            // Only the IDs that getLockedIDs returns are passed on; when it returns an empty list
            // the controller's unlockAchievements is not called at all.
            List lockedIDs = getController().getAchievementManager().getLockedIDs(array);
            if (lockedIDs.size() != 0) {
                getController().unlockAchievements(lockedIDs);
            }
        }
    }

    /**
     * The interface that is used to get the result of acquiring quantity of item.
     */
    public interface AcquireItemListener extends ItemHistory.ChangeItemQuantityListener {
    }

    /**
     * The interface that is used to get the result of consuming quantity of item.
     */
    public interface ConsumeItemListener extends ItemHistory.ChangeItemQuantityListener {
    }

    /**
     * The interface that is used to get the result of fetching user's recent score.
     * 
     * @see Garbevan#fetchLatestLeaderboardsScore(java.util.ArrayList, FetchLatestLeaderboardsScoreListener)
     */
    public interface FetchLatestLeaderboardsScoreListener {
        /**
         * Called when the operation fails.
         * 
         * @param error indicates the cause of the failure.
         */
        void onFailure(GarbevanError error);
        /**
         * Called when the operation succeeds.
         * 
         * @param leaderboards List of recent scores.
         */
        void onSuccess(List leaderboards);
    }

    /**
     * The interface that is used to get the result of fetching ranks on all leaderboards.
     * 
     * @see Garbevan#fetchAllLeaderboardsRank(FetchRankOnAllLeaderboardListener)
     */
    public interface FetchRankOnAllLeaderboardListener {
        /**
         * Called when the operation fails.
         * 
         * @param error indicates the cause of the failure.
         */
        void onFailure(GarbevanError error);
        /**
         * Called when the operation succeeds.
         * 
         * @param leaderboards List of ranks.
         */
        void onSuccess(List leaderboards);
    }

    /**
     * The interface that is used to get the result of fetching rank on a leaderboard.
     * 
     * @see Garbevan#fetchRankOnLeaderboard(int, String, FetchRankOnLeaderboardListener)
     */
    public interface FetchRankOnLeaderboardListener {
        /**
         * Called when the operation fails.
         * 
         * @param error indicates the cause of the failure.
         */
        void onFailure(GarbevanError error);
        /**
         * Called when the operation succeeds.
         * 
         * @param leaderboard Rank instance.
         */
        void onSuccess(Rank leaderboard);
    }

    /**
     * The interface that is used to get the result of fetching scores on a leaderboard.
     * 
     * @see Garbevan#fetchScoresOnLeaderboard(int, String, int, int, FetchScoresOnLeaderboardListener)
     */
    public interface FetchScoresOnLeaderboardListener {
        /**
         * Called when the operation fails.
         * 
         * @param error indicates the cause of the failure.
         */
        void onFailure(GarbevanError error);
        /**
         * Called when the operation succeeds.
         * 
         * @param scores scores on the specified leaderboard.
         */
        void onSuccess(List scores);
    }

    /*
     * Callbacks for following a user by name: failure with a GarbevanError, or plain success.
     */

    /**
     * The interface that is used to get the result of follow users.
     * 
     * @see Garbevan#followUserByName(String, FollowUserListener)
     */
    public interface FollowUserListener {
        public abstract void onFailure(GarbevanError error);
        public abstract void onSuccess();
    }

    /*
     * Callbacks for a direct item quantity lookup: GarbevanError on failure, ItemOwnership on success.
     */

    /**
     * The interface that is used to get the result of fetching quantity of item.
     */
    public interface GetQuantityOfItemListener {
        void onFailure(GarbevanError garbevanError);
        void onSuccess(ItemOwnership itemOwnership);
    }

    /*
     * Enumerates market choices: none, Google Play or Amazon.
     */

    public enum MarketType {
        None,
        GooglePlay,
        Amazon
    }

    /*
     * Match kinds, each carrying the string sent as the lobby URL's type parameter.
     */

    public enum MatchType {
        Local("local"),
        Network("internet");
        private String type;
        private MatchType(String type) {
            this.type = type;
        }
        String getType() {
            return type;
        }
    }

    public abstract interface PostFloatMoneyScoreListener
    {
      public abstract void onSuccess(float score);

      public abstract void onFailure(GarbevanError error);
    }

    public abstract interface PostFloatScoreListener
    {
      public abstract void onSuccess(float score);

      public abstract void onFailure(GarbevanError error);
    }

    public abstract interface PostMoneyScoreListener
    {
      public abstract void onSuccess(long score);

      public abstract void onFailure(GarbevanError error);
    }

    public abstract interface PostScoreListener
    {
      public abstract void onSuccess(long score);

      public abstract void onFailure(GarbevanError error);
    }

    public abstract interface PostTimeScoreListener
    {
      public abstract void onSuccess(double score);

      public abstract void onFailure(GarbevanError error);
    }

    public abstract interface PostToFacebookWallListener
    {
      public abstract void onSuccess(String response);

      public abstract void onFailure(HttpFailureException exception);
    }

    public abstract interface PostTweetListener
    {
      public abstract void onSuccess();

      public abstract void onFailure(GarbevanError error);
    }

    public abstract interface PurchaseListener
    {
      public abstract void onFailure(String message);

      public abstract void onSuccess();
    }

    public abstract interface RequestToFacebookListener
    {
      public abstract void onSuccess(String response);

      public abstract void onFailure(HttpFailureException exception);
    }
}
