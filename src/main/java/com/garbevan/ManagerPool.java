/*
 * Builds and holds one instance of each SDK manager and hands them out through getters. The
 * constructor first creates the common managers. It adds the nearby-match and internet-match
 * managers only when the Config enables them, and obtains the MasterManager and IntentManager
 * last. The MasterManager is not constructed here but taken from MasterManager.getInstance. Each
 * create method is public and replaces the held instance. Each getter returns whatever the last
 * create call stored, or null for a manager never created.
 */
package com.garbevan;

import com.garbevan.api.manager.AchievementManager;
import com.garbevan.api.manager.ConnectionStatusManager;
import com.garbevan.api.manager.DedupRequestManager;
import com.garbevan.api.manager.DeviceManager;
import com.garbevan.api.manager.FacebookManager;
import com.garbevan.api.manager.ForceUpdateManager;
import com.garbevan.api.manager.GameManager;
import com.garbevan.api.manager.IntentManager;
import com.garbevan.api.manager.ItemManager;
import com.garbevan.api.manager.LeaderboardManager;
import com.garbevan.api.manager.MasterManager;
import com.garbevan.api.manager.MatchManager;
import com.garbevan.api.manager.NativeRequestManager;
import com.garbevan.api.manager.NotificationManager;
import com.garbevan.api.manager.ReportManager;
import com.garbevan.api.manager.RoomManager;
import com.garbevan.api.manager.SessionManager;
import com.garbevan.api.manager.SocialServiceManager;
import com.garbevan.api.manager.SplashManager;
import com.garbevan.api.manager.TwitterManager;
import com.garbevan.api.manager.UserManager;
import com.garbevan.api.manager.WebUiResourceUpdateManager;
import com.garbevan.api.networklmpl.nearby.NearbyManager;
import com.garbevan.api.networklmpl.nearby.NearbyMatchFindRoomManager;
import com.garbevan.api.networklmpl.udp.HeartbeatManager;
import com.garbevan.api.networklmpl.udp.InternetMatchManager;
import com.garbevan.api.util.SocialServiceConnector;

public class ManagerPool {

    /**
     * One field per manager; each starts null and is filled only by its matching create method.
     */
    private AchievementManager mAchievementManager;
    private ConnectionStatusManager mConnectionStatusManager;
    private DedupRequestManager mDedupeRequestManager;
    private DeviceManager mDeviceManager;
    private FacebookManager mFacebookManager;
    private ForceUpdateManager mForceUpdateManager;
    private GameManager mGameManager;
    /**
     * Like internetMatchManager below, this stays null unless the Config enables internet matches.
     */
    private HeartbeatManager heartbeatManager;
    private IntentManager mIntentManager;
    private InternetMatchManager internetMatchManager;
    private ItemManager mItemManager;
    private LeaderboardManager mLeaderboardManager;
    /**
     * Holds what MasterManager.getInstance returned rather than an instance constructed by this
     * pool.
     */
    private MasterManager mMasterManager;
    private MatchManager mMatchManager;
    private NativeRequestManager mNativeRequestManager;
    /**
     * This and mNearbyMatchFindRoomManager stay null unless the Config enables nearby matches.
     */
    private NearbyManager mNearbyManager;
    private NearbyMatchFindRoomManager mNearbyMatchFindRoomManager;
    private NotificationManager mNotificationManager;
    private ReportManager mReportManager;
    private RoomManager mRoomManager;
    private SessionManager mSessionManager;
    private SocialServiceConnector mSocialServiceConnector;
    private SocialServiceManager mSocialServiceManager;
    private SplashManager mSplashManager;
    private TwitterManager mTwitterManager;
    private UserManager mUserManager;
    private WebUiResourceUpdateManager mWebUiResourceUpdateManager;

    /**
     * Reads only the two match flags from config; every other manager is created unconditionally
     * in the fixed order below. The two flags are independent, so either, both or neither optional
     * pair may exist.
     */
    public ManagerPool(Config config) {
        // Common Managers
        createUserManager();
        createSocialServiceManager();
        createNotificationManager();
        createGameManager();
        createAchievementManager();
        createLeaderboardManager();
        createItemManager();
        createMatchManager();
        createRoomManager();
        createTwitterManager();
        createFacebookManager();
        createSessionManager();
        createDeviceManager();
        createNativeRequestManager();
        createWebUiResourceUpdateManager();
        createReportManager();
        createSocialServiceConnector();
        createForceUpdateManager();
        createDedupeRequestManager();
        createConnectionStatusManager();
        createSplashManager();
        // Nearby Match Managers
        if (config.isNearbyMatchEnabled()) {
            createNearbyManager();
            createNearbyMatchFindRoomManager();
        }
        
        // Internet Match Manager
        if (config.isInternetMatchEnabled()) {
            createInternetMatchManager();
            createHeartbeatManager();
        }
        
        // MasterManager and IntentManager are obtained only after all other managers, including
        // any optional ones, exist in this pool.
        createMasterManager();
        createIntentManager();
    }

    /**
     * Calling a create method again replaces the stored manager with a fresh instance, and the
     * earlier one is no longer reachable through this pool.
     */
    public void createAchievementManager() {
        mAchievementManager = new AchievementManager();
    }

    public void createConnectionStatusManager() {
        mConnectionStatusManager = new ConnectionStatusManager();
    }

    public void createDedupeRequestManager() {
        mDedupeRequestManager = new DedupRequestManager();
    }

    public void createDeviceManager() {
        mDeviceManager = new DeviceManager();
    }

    public void createFacebookManager() {
        mFacebookManager = new FacebookManager();
    }

    public void createForceUpdateManager() {
        mForceUpdateManager = new ForceUpdateManager();
    }

    public void createGameManager() {
        mGameManager = new GameManager();
    }

    /**
     * The constructor calls this only when internet matching is enabled, but a direct call creates
     * the manager regardless of the flag.
     */
    public void createHeartbeatManager() {
        heartbeatManager = new HeartbeatManager();
    }
    
    /**
     * The final step of the constructor, run after the MasterManager has been obtained.
     */
    public void createIntentManager() {
        mIntentManager = new IntentManager();
    }

    public void createInternetMatchManager() {
        internetMatchManager = new InternetMatchManager();
    }

    public void createItemManager() {
        mItemManager = new ItemManager();
    }

    public void createLeaderboardManager() {
        mLeaderboardManager = new LeaderboardManager();
    }

    /**
     * Unlike the other create methods, this calls no constructor. It stores whatever
     * MasterManager.getInstance returns, the same accessor Item and ItemCategory use to read
     * merchandise and items.
     */
    public void createMasterManager() {
        mMasterManager = MasterManager.getInstance();
    }

    public void createMatchManager() {
        mMatchManager = new MatchManager();
    }

    public void createNativeRequestManager() {
        mNativeRequestManager = new NativeRequestManager();
    }

    /**
     * The constructor invokes this only when nearby matching is enabled.
     */
    public void createNearbyManager() {
        mNearbyManager = new NearbyManager();
    }

    public void createNearbyMatchFindRoomManager() {
        mNearbyMatchFindRoomManager = new NearbyMatchFindRoomManager();
    }

    public void createNotificationManager() {
        mNotificationManager = new NotificationManager();
    }

    public void createReportManager() {
        mReportManager = new ReportManager();
    }

    public void createRoomManager() {
        mRoomManager = new RoomManager();
    }

    public void createSessionManager() {
        mSessionManager = new SessionManager();
    }

    public void createSocialServiceConnector() {
        mSocialServiceConnector = new SocialServiceConnector();
    }

    public void createSocialServiceManager() {
        mSocialServiceManager = new SocialServiceManager();
    }

    public void createSplashManager() {
        mSplashManager = new SplashManager();
    }
    
    public void createTwitterManager() {
        mTwitterManager = new TwitterManager();
    }
    
    public void createUserManager() {
        mUserManager = new UserManager();
    }

    public void createWebUiResourceUpdateManager() {
        mWebUiResourceUpdateManager = new WebUiResourceUpdateManager();
    }

    /**
     * Getters never create on demand; each returns the field as last set, or null if its create
     * method has not run.
     */
    public AchievementManager getAchievementManager() {
        return mAchievementManager;
    }

    public ConnectionStatusManager getConnectionStatusManager() {
        return mConnectionStatusManager;
    }

    public DedupRequestManager getDedupeRequestManager() {
        return mDedupeRequestManager;
    }

    public DeviceManager getDeviceManager() {
        return mDeviceManager;
    }

    public FacebookManager getFacebookManager() {
        return mFacebookManager;
    }

    public ForceUpdateManager getForceUpdateManager() {
        return mForceUpdateManager;
    }

    public GameManager getGameManager() {
        return mGameManager;
    }

    /**
     * Null unless internet matching was enabled or createHeartbeatManager was called.
     */
    public HeartbeatManager getHeartbeatManager() {
        return heartbeatManager;
    }

    public IntentManager getIntentManager() {
        return mIntentManager;
    }

    /**
     * Null unless internet matching was enabled or createInternetMatchManager was called.
     */
    public InternetMatchManager getInternetMatchManager() {
        return internetMatchManager;
    }

    public ItemManager getItemManager() {
        return mItemManager;
    }

    public LeaderboardManager getLeaderboardManager() {
        return mLeaderboardManager;
    }

    /**
     * Returns the MasterManager captured during construction.
     */
    public MasterManager getMasterManager() {
        return mMasterManager;
    }

    public MatchManager getMatchManager() {
        return mMatchManager;
    }

    public NativeRequestManager getNativeRequestManager() {
        return mNativeRequestManager;
    }

    /**
     * Null unless nearby matching was enabled or createNearbyManager was called.
     */
    public NearbyManager getNearbyManager() {
        return mNearbyManager;
    }

    /**
     * Null unless nearby matching was enabled or createNearbyMatchFindRoomManager was called.
     */
    public NearbyMatchFindRoomManager getNearbyMatchFindRoomManager() {
        return mNearbyMatchFindRoomManager;
    }

    public NotificationManager getNotificationManager() {
        return mNotificationManager;
    }

    public ReportManager getReportManager() {
        return mReportManager;
    }

    public RoomManager getRoomManager() {
        return mRoomManager;
    }

    public SessionManager getSessionManager() {
        return mSessionManager;
    }

    public SocialServiceConnector getSocialServiceConnector() {
        return mSocialServiceConnector;
    }

    public SocialServiceManager getSocialServiceManager() {
        return mSocialServiceManager;
    }

    public SplashManager getSplashManager() {
        return mSplashManager;
    }

    public TwitterManager getTwitterManager() {
        return mTwitterManager;
    }

    public UserManager getUserManager() {
        return mUserManager;
    }

    public WebUiResourceUpdateManager getWebUiResourceUpdateManager() {
        return mWebUiResourceUpdateManager;
    }

}
