/*
 * Acts as the SDK's single entry point. start() builds one instance that sets up the HTTP service,
 * the core session, a local database named after the game secret, a ManagerPool of feature
 * managers, the cached user and, when enabled, the store. Most public methods fetch one manager
 * from that pool and call it with one of the controller's own listener classes, which hands
 * the result on to the caller's listener. Match-related getters choose between internet objects and nearby (local)
 * objects by MatchController's current state. Shared state includes the current user, lobby,
 * listeners and UDP controller. logout() clears user data and the singleton, so start() must run
 * again before getInstance() returns an object.
 */
package com.garbevan;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.garbevan.api.db.LocalDB;
import com.garbevan.api.db.LocalLeaderboardDB;
import com.garbevan.api.manager.AchievementManager;
import com.garbevan.api.manager.ConnectionStatusManager;
import com.garbevan.api.manager.DedupRequestManager;
import com.garbevan.api.manager.DeviceManager;
import com.garbevan.api.manager.FacebookManager;
import com.garbevan.api.manager.FacebookManagerListener;
import com.garbevan.api.manager.ForceUpdateManager;
import com.garbevan.api.manager.GameManager;
import com.garbevan.api.manager.GameManagerListener;
import com.garbevan.api.manager.IntentManager;
import com.garbevan.api.manager.ItemManager;
import com.garbevan.api.manager.LeaderboardManager;
import com.garbevan.api.manager.LeaderboardManagerListener;
import com.garbevan.api.manager.MasterManager;
import com.garbevan.api.manager.MatchManager;
import com.garbevan.api.manager.NativeRequestManager;
import com.garbevan.api.manager.NotificationManager;
import com.garbevan.api.manager.NullAchievementManagerListener;
import com.garbevan.api.manager.NullMatchManagerListener;
import com.garbevan.api.manager.NullReportManagerListener;
import com.garbevan.api.manager.NullRoomManagerListener;
import com.garbevan.api.manager.NullUserManagerListener;
import com.garbevan.api.manager.ReportManager;
import com.garbevan.api.manager.RoomManager;
import com.garbevan.api.manager.RoomManagerListener;
import com.garbevan.api.manager.SessionManager;
import com.garbevan.api.manager.SessionManager.SocialServiceType;
import com.garbevan.api.manager.SessionManagerListener;
import com.garbevan.api.manager.SocialServiceManager;
import com.garbevan.api.manager.SplashManager;
import com.garbevan.api.manager.StoreManager;
import com.garbevan.api.manager.TwitterManager;
import com.garbevan.api.manager.TwitterManagerListener;
import com.garbevan.api.manager.UserManager;
import com.garbevan.api.manager.UserManagerListener;
import com.garbevan.api.manager.WebUiResourceUpdateManager;
import com.garbevan.api.networklmpl.NetworkDeviceMonitor;
import com.garbevan.api.networklmpl.http.HTTPService;
import com.garbevan.api.networklmpl.http.HttpEventObserver;
import com.garbevan.api.networklmpl.nearby.NearbyManager;
import com.garbevan.api.networklmpl.nearby.NearbyMatchFindRoomManager;
import com.garbevan.api.networklmpl.tcp.TCPBackChannel;
import com.garbevan.api.networklmpl.udp.HeartbeatManager;
import com.garbevan.api.networklmpl.udp.InternetMatchManager;
import com.garbevan.api.networklmpl.udp.NATChecker;
import com.garbevan.api.networklmpl.udp.PairingListener;
import com.garbevan.api.networklmpl.udp.RematchListener;
import com.garbevan.api.networklmpl.udp.UDPController;
import com.garbevan.api.util.Preferences;
import com.garbevan.api.util.SocialServiceConnector;
import com.garbevan.api.util.ValidationUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.AchievementListener;
import com.garbevan.ui.LeaderboardHighScoreListener;
import com.garbevan.ui.RoomUpdateListener;
import com.garbevan.ui.controller.MatchController;
import com.garbevan.ui.parts.GarbevanAlertDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implementing RematchListener routes rematch and room-membership events back here, where they are
 * forwarded to the room manager, the match manager or the current RoomUpdateListener.
 */
public class GarbevanController implements RematchListener {
	

    /**
     * Written only by the synchronized start() and cleared by logout(), so getInstance() returns
     * null both before the first start() and after a logout.
     */
    private static volatile GarbevanController instance = null;
    /**
     * Static, so it outlives any one controller. pauseMonitoringNetwork treats a null value as the
     * app being in the background, and the alert and purchase helpers need it to be non-null.
     */
    private static Activity mMainActivity = null;
	private ManagerPool mManagerPool = null;
	private UDPController mUDPController = null;
	private Activity mDashboard = null;
    private RoomUpdateListener mRoomUpdateListener = null;
	/**
	 * Read by getCurrentLobby only in the Internet match state; in the Local state the nearby
	 * manager's lobby is returned instead.
	 */
	private Lobby       mCurrentLobby = null;
	private Game        mCurrentGame  = null;
	/**
	 * Package-visible; set and read only through setInstanceOfNATChecker and
	 * getInstanceOfNatChecker, never by this class itself.
	 */
	NATChecker  mNATChecker = null;
	private Config mConfig;
	private NetworkDeviceMonitor mNetworkDeviceMonitor;
	private BroadcastReceiver mConnectivityReceiver;
	/**
	 * Reset to false by logout() so a later login can show its notification again.
	 */
	private boolean hasShownLoginNotif = false;

	private InternalSettings mInternalSettings = null;
	
    private boolean mIsShowingUpdateDialog = false;
    

    private GameSessionListener mGameSessionListener;
    /**
     * start() assigns the same listener to this field and to mGameGarbevanListener; the setters
     * substitute a NullGarbevanListener for null, so neither field is null after start().
     */
    GarbevanListener mGarbevanListener;
    GarbevanListener mGameGarbevanListener;
    private HttpEventObserver mHttpEventObserver;

    HTTPService mHttpService;
    
    /**
     * Created in the constructor and passed to ValidationUtil by switchUserByGarbevan when it checks
     * the username and password.
     */
    GarbevanCoreSessionManagerListener mPNCoreSessionManagerListener;
    
    /**
     * Seeded from the preferences cache in the constructor; getCurrentUser falls back to that
     * cache again whenever this field is null.
     */
    User mCurrentUser = null;

    Context mAppContext = null;

    /**
     * The order matters: the session create options are handed to GarbevanCore before
     * initializeSession, and LocalDB is initialised before the ManagerPool and the master manager
     * are built.
     */
    private GarbevanController(Context context, HTTPService service, 
                             Config config, HashMap options) {
        this.mHttpService = service;
    	Global.init();

    	this.mConfig  = config;
    	this.mAppContext = context;
    	
    	// The options map comes from the "option" entry of the map passed to start(); it must be
    	// set before the session is initialised on the next line.
    	GarbevanCore.getInstance().setSessionCreateOption(options);
    	GarbevanCore.getInstance().initializeSession();
    	
		mNetworkDeviceMonitor = new NetworkDeviceMonitor();
    	
        mPNCoreSessionManagerListener = new GarbevanCoreSessionManagerListener();
        
		// Only created here. It is registered in enableConnectivityReceiver (via
		// resumeMonitoringNetwork) and unregistered in disableConnectivityReceiver, so broadcasts
		// arrive only between those calls.
		mConnectivityReceiver = new ConnectivityReceiver(this);
		
		// The database name is the fixed prefix plus the game secret, so each game secret gets its
		// own database; for example, secret "abc" gives "Pankiaabc".
		LocalDB.initialize(context, 1, "Garbevan" + config.getGameSecret());
		// Every manager getter below reads from this pool; the master manager also needs the
		// application context.
		mManagerPool = new ManagerPool(mConfig);
		MasterManager master = mManagerPool.getMasterManager();
		master.setContext(mAppContext);

		mCurrentUser = Preferences.getCachedUser(mAppContext);
		
		// Initialize InternalSettings
		mInternalSettings = new InternalSettings(context);

        // Initialize StoreManager
        if (mConfig.isStoreEnabled()) {
            StoreManager storeManager = StoreManager.getInstance();
            storeManager.setup(context, mConfig.getMarketType(), new SuspendedPurchaseFinishedListener(this));            
        }
        
        // Saves the class name of the config's game context object in preferences.
        String actClass = mConfig.getGameContext().getClass().getName();
        Preferences.saveActivityClassName(mAppContext, actClass);
    }

    public static GarbevanController getInstance() {
        return instance;
    }

    public static Activity getMainActivity() {
        return mMainActivity;
    }

    /**
	 * Sets the currently active main activity instance.
	 */
	public static void setMainActivity(Activity activity) {
		mMainActivity = activity;
	}

	/**
	 * Creates the singleton GarbevanController on the first call, using the
	 * <code>Config</code> stored under "config" and the creation options stored
	 * under "option" in the given map, and assigns the listeners.
	 * 
	 * @return The singleton GarbevanController instance.
	 * */
    public static synchronized GarbevanController start(Context context, 
            HashMap options, GarbevanListener listener) {
    	
        // Only the first call constructs the controller. Later calls reuse it and ignore the
        // context and options for construction, but they still re-initialise PlatformConfig and
        // replace both listeners below.
        if (instance == null) {
            // Expects the map to hold a Config under "config" and the session creation options
            // under "option".
            Config config = (Config) options.get("config");
            
            instance = new GarbevanController(context, new HTTPService(), config, (HashMap)options.get("option"));
            InternalSettings.packageName = context.getPackageName();

            PNLog.i(LogFilter.GARBEVAN_CONTROLLER, "New GarbevanController created");
        }
        
        // Runs on every start() call, not only when the instance is first created.
        PlatformConfig config = PlatformConfig.getInstance();
        config.init(context);
        
        // Both listeners receive the same object; a null listener becomes a NullGarbevanListener
        // inside the setters.
        instance.setGarbevanListener(listener);
        instance.setGameGarbevanListener(listener);
        
        // Set user icon
        WebUiResourceUpdateManager webCache = instance.getWebUiResourceUpdateManager();
        // Cached icons are keyed by the user id as a string, e.g. user 42 looks up "42"; a found
        // URL replaces the user's icon URL.
        String url = webCache.getCachedIconUrl(String.valueOf(instance.mCurrentUser.getUserId()));
        if (url != null) {
            instance.mCurrentUser.setIconUrl(url);
        }
        
        return instance;
    }

	/**
	 * Kept only for its signature; the body is empty, so calling it has no effect.
	 */
	@Deprecated
	public static synchronized void startTest(Context context, 
			HTTPService service, 
			Global global, 
			InternalSettings internalSettings, 
			String name, 
			GarbevanListener listener) {
	}
	
	/**
	 * Android throws if the receiver is not currently registered; the exception is caught and its
	 * message logged, so calling this twice is harmless.
	 */
	private void disableConnectivityReceiver() {
		Context context = getAppContext();
        try {
			context.unregisterReceiver(mConnectivityReceiver);
		} catch (Exception e) {
			if (e != null && e.getMessage() != null) {
				PNLog.e(e.getMessage());
			}
		}
	}

	private void enableConnectivityReceiver() {
	    Context context = getAppContext();
    	// Listens only for connectivity-change broadcasts.
    	context.registerReceiver(mConnectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * Walks every leaderboard from the master data and posts the current user's locally stored
	 * score when it differs from a per-board comparison value.
	 */
	final void postUnsentScores() {
	    User user = getCurrentUser();
	    List<Leaderboard> leaderboards = getAllLeaderboards();
	    
	    for (Leaderboard board : leaderboards) {
	        // The comparison value depends on the board's sort order: -1 for "max", 2147483646 for
	        // "min", and 0 for any other order.
	        long score = 0;
	        
	        if (board.getSortBy().equals("max")) {
	            score = -1;
	        }
	        else if (board.getSortBy().equals("min")) {
	            score = 2147483646;
	        }
	        
	        // Reads the score kept in the local leaderboard database for this board and user.
	        long newScore = LocalLeaderboardDB.getInstance().getCurrentScoreOnLeaderboard(board, user.getUserId()).score;
	        
	        // On a "max" board a stored 500 differs from -1 and is posted, while a stored -1 is
	        // skipped; on a "min" board only 2147483646 is skipped.
	        if (newScore != score) {
	            // Posts with replace=false; the result is only logged.
	            postScoreDirectly(newScore, board.getLeaderboardId(), false, new PostUnsentScoreListener(this));
	        }
	    }
	}

    /**
     * Returns without doing anything when there is no active session or when the store is
     * disabled.
     */
    public void restore() {
        // Disable unless user is already logged in.
        if (!GarbevanCore.getInstance().hasActiveSession()) return;
        
        // Reads the config through the singleton rather than through this object.
        if (this.getInstance().getConfig().isStoreEnabled()) {
            StoreManager.getInstance().restore();
        }
    }
    
    /**
     * With no active session or with the store disabled it returns silently, and the listener is
     * never called.
     */
    public void purchase(String productId, Garbevan.PurchaseListener listener) {
        // Disable unless user is already logged in.
        if (!GarbevanCore.getInstance().hasActiveSession()) return;
        
        if (this.getInstance().getConfig().isStoreEnabled()) {
            // The purchase flow is started from the static main activity.
            StoreManager.getInstance().purchase(GarbevanController.getMainActivity(),
                                                productId, listener);   
        }
    }
    
    /**
     * Builds but does not show the dialog, and returns null when no main activity is set; the
     * trailing argument 1 differs from the 0 used by garbevanAlertOK.
     */
    public GarbevanAlertDialog garbevanAlertOKCancel(String title, String message, String label) {
        if (GarbevanController.getMainActivity() != null) {
            GarbevanAlertDialog dialog = new GarbevanAlertDialog(GarbevanController.getMainActivity(), 
                                                             title, 
                                                             message, 
                                                             label, 
                                                             1);
            return dialog;    	
        }
    	
    	return null;
    }
    
    public GarbevanAlertDialog garbevanAlertOK(String title, String message) {
        if(GarbevanController.getMainActivity() != null) {
            GarbevanAlertDialog dialog = new GarbevanAlertDialog(GarbevanController.getMainActivity(), title, message, 0);
            return dialog;    	
        }
        
        return null;
    }
    
	/////////////////////////////////////////////////////////////////////////////////////////////
	// for feature - low connectivity monitoring
	public void pauseMonitoringNetwork() {
		// Acts only when the main activity has been cleared, the case this method treats as the
		// app being in the background; otherwise the call does nothing.
		if (mMainActivity == null) { 
			PNLog.d(LogFilter.GARBEVAN_CONTROLLER, "Application was moved to background. Pause network monitoring.");
			
			GarbevanCore garbevanCore = GarbevanCore.getInstance();
			// Marking the session inactive is also what lets resumeMonitoringNetwork pass its
			// hasActiveSession check later.
			garbevanCore.setHasActiveSession(false);
			garbevanCore.disableSessionManagement();
			
			disableConnectivityReceiver();
			// The singleton is checked here because logout() can leave it null.
			if (getInstance() != null && getInstance().getConfig().isInternetMatchEnabled()) {
				stopTcpBackchannel();
				// Resolves the primary host off the main thread and stops the heartbeat to it on
				// port 6603; a failed resolution is logged and the rest of the pause still runs.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							InetAddress address = InetAddress.getByName(InternalSettings.mPrimaryHost);
							getHeartBeatManager().stopHeartBeatWithHost(address, 6603);
						} catch (UnknownHostException e) {
							PNLog.e(e.getMessage());
							PNLog.e(e);
						}
					}
				}).start();
			}
			
			// The observer is optional; stopTouch runs only if one was set through
			// setHttpEventObserver.
			if (mHttpEventObserver != null) {
				mHttpEventObserver.stopTouch();
			}
		}
	}
	
	public void resumeMonitoringNetwork() {
		// Returns when a session is already active, so it only resumes after a pause, or before
		// any session exists.
		if (GarbevanCore.getInstance().hasActiveSession()) return;
		
		PNLog.d(LogFilter.GARBEVAN_CONTROLLER, "Application was moved to foreground. Resume network monitoring.");
		// The receiver is registered before session management is re-enabled and the session is
		// verified.
		enableConnectivityReceiver();
		
		GarbevanCore garbevanCore = GarbevanCore.getInstance();
		garbevanCore.enableSessionManagement();
		garbevanCore.sessionVerify();
	}
		
	// Validate connectivity 
	public boolean isConnectedToNetwork() {
		// Calling updateStatus both refreshes the monitor and returns the result, so each call
		// re-reads the device state.
		return mNetworkDeviceMonitor.updateStatus();
	}

	/**
	 * Observers are removed before disconnecting.
	 */
	private void stopTcpBackchannel() {
		TCPBackChannel.removeAllObservers();
		TCPBackChannel.disconnect();
	}

	public HTTPService getHttpService() {
		return mHttpService;
	}
	
    /**
     * Static; returns null only when GarbevanCore has no instance.
     */
    public static String getSessionID() {
        if (GarbevanCore.getInstance() != null) {
        	return GarbevanCore.getInstance().getSessionID();
        }
        
        return null; 
    }

    /**
     * Builds the report as "User<name:session> message"; for example, user "player1" with session
     * "s1" and message "hi" gives "User<player1:s1> hi". It is sent at level "info" and the result
     * is ignored.
     */
    public void sendReport(String message) {
    	StringBuilder msg = new StringBuilder();
    	msg.append("User<").append(getCurrentUser().getUsername()).append(":").append(getSessionID())
    		.append("> ").append(message);
    	
    	getReportManager().sendReport(msg.toString(), "info", new NullReportManagerListener());
    }

    public Game getCurrentGame() {
    	return mCurrentGame;
    }
    
    public void setCurrentGame(Game game) {
    	mCurrentGame = game;
    }
    
    /**
     * In the Internet state the stored lobby is returned, in the Local state the nearby manager's
     * lobby, and in any other state null.
     */
    public Lobby getCurrentLobby() {
        if (MatchController.getState() == MatchController.MatchState.Internet) {
            return mCurrentLobby;
        } else if (MatchController.getState() == MatchController.MatchState.Local) {
            return getNearbyManager().getNearbyLobby();
        }
        return null;
    }
    
    public void setCurrentLobby(Lobby lobby) {
    	mCurrentLobby = lobby;
    }

    /**
     * Looks up the lobby through GameManager; whatever it returns, null included, is stored as is.
     */
    public void setCurrentLobbyFromId(int lobbyId) {
    	setCurrentLobby(GameManager.getLobbyFromId(lobbyId));
    }
    
    /**
     * Mirrors setRoomUpdateListener, keeping one listener slot for internet play and one held by
     * the nearby manager for local play.
     */
    public RoomUpdateListener getRoomUpdateListener() {
        if (MatchController.getState() == MatchController.MatchState.Internet) {
            return mRoomUpdateListener;
        } else if (MatchController.getState() == MatchController.MatchState.Local && getNearbyManager() != null) {
            return getNearbyManager().getRoomUpdateListener();
        }
    	return null;
    }

    /**
     * In any state other than Internet or Local, or when there is no nearby manager, the listener
     * is dropped.
     */
    public void setRoomUpdateListener(RoomUpdateListener listener) {
        if (MatchController.getState() == MatchController.MatchState.Internet) {
            mRoomUpdateListener = listener;
        } else if (MatchController.getState() == MatchController.MatchState.Local && getNearbyManager() != null) {
            getNearbyManager().setRoomUpdateListener(listener);
        }
    }

    /**
     * Internet rooms come from the internet match manager's currentRoom field and local rooms from
     * the nearby manager; any other state gives null.
     */
    public Room getCurrentRoom() {
        if (MatchController.getState() == MatchController.MatchState.Internet) {
            return getInternetMatchManager().currentRoom;
        } else if (MatchController.getState() == MatchController.MatchState.Local) {
            return getNearbyManager().getNearbyRoom();
        }
    	return null;
    }

    public void setCurrentUser(User user) {
    	mCurrentUser = user;
    }
    
    /**
     * A null field falls back to the user cached in preferences; the cached user is returned but
     * not stored in the field.
     */
    public User getCurrentUser() {
    	if (mCurrentUser == null) {
    		return Preferences.getCachedUser(getAppContext());
    	} else {
    		return mCurrentUser;
    	}
    }

	/**
	 * Deletes the cached icon file, if a path is known, before clearing the stored URL for that
	 * user.
	 */
	public void clearUserIconUrl(String userId) {
    	String cachedPath = getWebUiResourceUpdateManager().getCachedIconPath(userId);
    	if (cachedPath != null) {
    	    File file = new File(cachedPath);
    	    file.delete();
    	}
    	Preferences.clearIconUrl(getAppContext(), userId);
    }

    /**
     * Asynchronous: asks the user manager for the current user's image URL, then hands it to
     * saveUserIconUrl under the user's id.
     */
    public void saveCurrentUserIcon() {
        getUserManager().getImageURLForUser(mCurrentUser, new SaveCurrentUserIconListener(this));
    }
    
    /**
     * A null URL clears the icon. A URL equal to the stored one only points the current user at
     * the cached copy. Any other URL is downloaded to the icon cache directory in the background.
     */
    public void saveUserIconUrl(final String userId, final String url) {
        if (url == null) {
            clearUserIconUrl(userId);
            return;
        }
        
        String oldUrl = Preferences.getIconUrl(mAppContext, userId);        
        
        final WebUiResourceUpdateManager webCache = getWebUiResourceUpdateManager();
        // The download lands in "<icon dir>/42" and is then renamed to "42.<time>.<extension>",
        // which replaces the user's previous icon.
        final String outFilePath = webCache.getCachedIconDirectory() + File.separator + userId;
        
        // Skipping the download when the URL is unchanged avoids refetching an icon that is
        // already cached.
        if (url.equals(oldUrl)) {
            mCurrentUser.setIconUrl(getWebUiResourceUpdateManager().getCachedIconUrl(userId));
            return;
        }
        
        // File is changed. Start download
        new UserIconDownloadTask(this, url, outFilePath, webCache, userId).execute();
    }

	public Activity getBaseDashboard() {
		return mDashboard;
	}
	
	public void setBaseDashboard(Activity dashboard) {
		mDashboard = dashboard;
	}
	
	public ManagerPool getManagerPool() {
	    return mManagerPool;
	}
	
	public Config getConfig() {
	    return mConfig;
    }

	public InternalSettings getInternalSettings() {
	    return mInternalSettings;
	}

	/**
	 * Returns the internet match manager or the nearby manager as the GameSession according to the
	 * match state, and null otherwise.
	 */
	public GameSession        getGameSession()
	{
	    GameSession gameSession = null;
	    if (MatchController.getState() == MatchController.MatchState.Internet) {
	        gameSession = getInternetMatchManager();
	    } else if (MatchController.getState() == MatchController.MatchState.Local) {
	        gameSession = getNearbyManager();
	    }
	    return gameSession;
	}

	/**
	 * Like the other pool getters, returns null instead of throwing when no ManagerPool exists.
	 */
	public InternetMatchManager getInternetMatchManager() {
        return (mManagerPool == null) ? null : mManagerPool.getInternetMatchManager();
    }

    public NearbyManager getNearbyManager() {
        return (mManagerPool == null) ? null : mManagerPool.getNearbyManager();
    }

    public NearbyMatchFindRoomManager getNearbyMatchFindRoomManager() {
        return (mManagerPool == null) ? null : mManagerPool.getNearbyMatchFindRoomManager();
    }

    public HeartbeatManager getHeartBeatManager() {
        return (mManagerPool == null) ? null : mManagerPool.getHeartbeatManager();
    }

    public NotificationManager getNotificationManager() {
        return (mManagerPool != null) ? mManagerPool.getNotificationManager() : null;
    }

    public RoomManager getRoomManager() {
        return (mManagerPool != null) ? mManagerPool.getRoomManager() : null;
    }

    public GameSessionListener getGameSessionListener() {
        return mGameSessionListener;
    }

    public void setGameSessionListener(GameSessionListener listener) {
        mGameSessionListener = listener;        
    }

    public NATChecker getInstanceOfNatChecker() {
        return mNATChecker;
    }

    public void setInstanceOfNATChecker(NATChecker natChecker) {
        mNATChecker = natChecker; 
    }

    public UDPController getUDPController() {
        return mUDPController;
    }

    public void setUDPController(UDPController controller) {
        mUDPController = controller;
    }
    
    /**
     * Wraps the single id and quantity into one-element lists for the batch API; the listener
     * receives the resulting list or the failure.
     */
    public void acquireItemDirectly(int itemId, long quantity, final Garbevan.AcquireItemListener listener) {            
        
        ArrayList<Integer> itemIds = new ArrayList<Integer>();
        itemIds.add(itemId);
        
        ArrayList<Long> quantities = new ArrayList<Long>();
        quantities.add(quantity);
        
        getItemManager().acquireItems(itemIds, quantities, new AcquireItemDirectlyListener(this, listener));
    }
    
    /**
     * Passes the quantity unchanged and returns whatever long the item manager returns for the
     * call.
     */
    public long acquireItem(int itemId, long quantity, final Garbevan.AcquireItemListener listener) {
        ItemManager im = getItemManager();
        return im.acquireOrConsumeItem(itemId, quantity, listener);
    }

    public long consumeItem(int itemId, long quantity, final Garbevan.ConsumeItemListener listener) {
        ItemManager im = getItemManager();
        // Consumption reuses the acquire path with a negated quantity; consuming 3 sends -3.
        return im.acquireOrConsumeItem(itemId, quantity*-1, listener);
    }
    
    public void consumeItemDirectly(int itemId, long quantity, final Garbevan.ConsumeItemListener listener) {            
        
        ArrayList<Integer> itemIds = new ArrayList<Integer>();
        itemIds.add(itemId);
        
        ArrayList<Long> quantities = new ArrayList<Long>();
        quantities.add(quantity);
        
        getItemManager().consumeItems(itemIds, quantities, new ConsumeItemDirectlyListener(this, listener));
    }
    
    /**
     * Looks up the item by its id as a string, e.g. 7 becomes "7".
     */
    public long quantityOfItem(int itemId) {
        return getItemManager().quantityForItemId(String.valueOf(itemId));
    }
    
    /** Obtains quantity of the item through the server.
     *  If the user is not owning the item, the amount will be 0.
     */
    public void getQuantityOfItemDirectly(final int itemId, final Garbevan.GetQuantityOfItemListener l) {
        // Fetches all of the user's ownerships from the server, then picks the one whose itemId
        // matches.
        final Garbevan.GetQuantityOfItemListener listener = l;
        ItemManager itemManager = getItemManager();
        itemManager.itemOwnerships(new GetQuantityOfItemDirectlyListener(this, listener, itemId));
    }

    public void postScoreDirectly(long score, int leaderboardId, boolean replace, final Garbevan.PostScoreListener l) {
        final Garbevan.PostScoreListener listener = l;
        User user = getCurrentUser();
        // Posts only for a non-guest user while the network is up; otherwise it reports a failure
        // without contacting the server.
        if (!user.isGuest() && isConnectedToNetwork()) {
            LeaderboardManager lm = getLeaderboardManager();
            lm.post(score, leaderboardId, replace, new PostScoreDirectlyListener(this, listener));           
        } else {
            PNLog.w("postScoreDirectly has been failed... guest?" + user.isGuest() + ". connecting?" + isConnectedToNetwork());
            if (listener != null) {
                // The guest check comes first, so an offline guest gets guestUserError rather than
                // offlineError; the second branch re-reads the network state.
                if (user.isGuest()) {
                    listener.onFailure(GarbevanError.guestUserError);
                } else if (!isConnectedToNetwork()) {
                    listener.onFailure(GarbevanError.offlineError);
                }
            }
        }
    }

    public void getScores(int gameId, String userid, String status, int page, int items, String leadtype, final LeaderboardHighScoreListener l) {
        LeaderboardManager lm = getLeaderboardManager();
        lm.scores(gameId, userid, status, page, items, leadtype, new GetScoresListener(this, l));
    }

    public void fetchScoresOnLeaderboard(int leaderboardId,
            String extra, int page, int items,
            final Garbevan.FetchScoresOnLeaderboardListener l) {
        final Garbevan.FetchScoresOnLeaderboardListener listener = l;
        LeaderboardManager lm = getLeaderboardManager();
        // Passes null for the status and the lead type.
        lm.scores(leaderboardId, extra, null, page, items, null, new FetchLeaderboardScoresListener(this, listener));
    }

    /**
     * Sends a single "username" form field through updateUser.
     */
    public void updateUserName(String name, UserManagerListener listener) {
    	List<NameValuePair> list = new ArrayList<NameValuePair>();
    	list.add(new BasicNameValuePair("username", name));
    	updateUser(list, listener);
    }
    
    public void updateUser(List list, final UserManagerListener l) {
        final UserManagerListener listener = l;
        UserManager um = getUserManager();
        um.update(list, new UpdateUserListener(this, listener, listener));
    }

    public void fetchLatestLeaderboardsScore(List<Integer> leaderboardIds,
            final Garbevan.FetchLatestLeaderboardsScoreListener garbevanListener) {
        String leaderBoardIds;
        // Joins the leaderboard ids with commas, e.g. boards 3 and 5 give "3,5".
        leaderBoardIds = LeaderboardManager.getLeaderboardIdsString(",", leaderboardIds);
        LeaderboardManager manager = getLeaderboardManager();
        LeaderboardManagerListener listener = new FetchLatestScoresListener(this, garbevanListener);
        manager.latests(leaderBoardIds, listener);
    }

    public void fetchAllLeaderboardsRank(final Garbevan.FetchRankOnAllLeaderboardListener garbevanListener) {
        
        // Requests ranks on all leaderboards for the current user's username over the "forever"
        // period.
        String idsParam = LeaderboardManager.getAllLeaderboardIdsString(",");
        String userIdParam = mCurrentUser.getUsername();
        String period = "forever";

        LeaderboardManager lm = getLeaderboardManager();
        lm.ranks(idsParam, userIdParam, period, null, new FetchAllLeaderboardsRankListener(this, garbevanListener));        
    }
    
    public void fetchRankOnLeaderboard(int leaderboardId,
                                       Garbevan.FetchRankOnLeaderboardListener garbevanListener) {
        // Defaults the period to "forever".
        fetchRankOnLeaderboard(leaderboardId, "forever", garbevanListener);
    }

    public void fetchRankOnLeaderboard(int leaderboardId,
                                       String period,
                                       final Garbevan.FetchRankOnLeaderboardListener garbevanListener) {
        String idsParam = String.valueOf(leaderboardId);
        // Ranks are requested by username, not by numeric user id.
        String userIdParam = mCurrentUser.getUsername();
        LeaderboardManager lm = getLeaderboardManager();
        lm.ranks(idsParam, userIdParam, period, null, new FetchLeaderboardRankListener(this, garbevanListener));
    }

    public void logout() {
        // Server-side teardown (back channel, HTTP observer, session delete) runs only while a
        // session is active; the local cleanup below always runs.
        if (GarbevanCore.getInstance().hasActiveSession()) {
            TCPBackChannel.removeAllObservers();
            TCPBackChannel.disconnect();

            if (mHttpEventObserver != null) {
                mHttpEventObserver.finishTouch();
            }
            SessionManager sm = getSessionManager();
            sm.delete(GarbevanController.getSessionID(), new LogoutSessionDeleteListener(this));
        }

        
        // The game listener is notified before the user preferences are removed.
        getGameGarbevanListener().onLogOut();

        // Now that the user is logged out, remove all user related preferences.
        Preferences.deleteCurrentUserData(this.getAppContext());
        this.hasShownLoginNotif = false;
        GarbevanCore.getInstance().setIsLoggedIn(false);

        // The session is invalidated and the login system finalised before the singleton is
        // cleared, so the next start() builds a fresh controller.
        GarbevanCore.getInstance().invalidateSession();
        GarbevanCore.getInstance().finalizeLoginSystem();
        
        disableConnectivityReceiver();
        instance = null;
        
    }

    /**
     * Shows local unlock notifications and adds the points they report to the current user, e.g.
     * 120 plus 30 gives 150. The user is saved locally before the unlock is posted to the server
     * with a listener that ignores the outcome.
     */
    public void unlockAchievements(List<String> achievementIds) {
        // Show local notifications
        int gainedPoints = AchievementManager.showUnlockNotification(this, achievementIds);
        mCurrentUser.setAchievementPoint(mCurrentUser.getAchievementPoint() + gainedPoints);
        Preferences.saveCurrentUserData(getAppContext(), mCurrentUser);
        
        // Post unlock to server
        AchievementManager am = getAchievementManager();
        am.unlock(getCurrentUser(), getHttpService(), achievementIds, new NullAchievementManagerListener());
    }

    /**
     * Read from local achievement data for the current user; no request is made.
     */
    public List getUnlockedAchievements() {
        return AchievementManager.getUnlockedAchievements(getCurrentUser());
    }

    public void getUnlockedAchievements(final String userId, final AchievementListener listener, final int requestCode) {
        getAchievementManager().unlocks(getCurrentUser(), getHttpService(), userId, new UnlockedAchievementsListener(this, listener, userId, requestCode));
    }
    
    /**
     * A user id of -1 is what this method treats as unregistered.
     */
    public boolean isUnRegisterUser() {
    	return this.getCurrentUser().getUserId() == -1; 
    }
    
    public boolean isShowRematchDialog() {
    	// True when the rematch table holds one entry for every other member, e.g. a room of 4
    	// shows the dialog once 3 entries are present.
    	return (getCurrentRoom().getMaxMemberNum() - 1) == getGameSession().getRematchTableSize();
    }
    
    public long postScore(long score, int leaderboardId, boolean replace, final Garbevan.PostScoreListener garbevanListener) {
        // Returns the long produced by the leaderboard manager; the listener receives the posted
        // score or the failure.
        return getLeaderboardManager().postScore(score, leaderboardId, replace, new PostScoreViaLocalDBListener(this, garbevanListener));
    }
    
    public void getGame(String appKey, GameManagerListener listener) {
        getGameManager().gameShow(appKey, listener);
    }

    public void waitForRematch() {
		// Delegates to whichever game session matches the current match state, with the value 20.
		getGameSession().waitForRematch(20);
	}

	/**
	 *  Invoked when unlock is done.
	 */
	@Override
	public void onUnlock() {
        // Unlocks the current room; NullRoomManagerListener discards the response.
        getRoomManager().unlock(getCurrentRoom().getRoomId(), new NullRoomManagerListener(true));
	}

	/**
	 *  Invoked when rematch start is ok.
	 */
	@Override
	public void onRematchStart(){
        // Starts the match for the current room; the listener ignores the response.
        getMatchManager().start(getCurrentRoom().getRoomId(), new NullMatchManagerListener(true));
	}

	/**
	 *  Invoked when rematch dialog should be shown.
	 */
	@Override
	public void onShowRematchDialog() {
	    // The room update listener depends on the match state and may be null, so it is checked
	    // before each use.
	    if (getRoomUpdateListener() != null) {
	        getRoomUpdateListener().onShowRematchDialog();
	    }
	}

	/**
	 *  Invoked when decided rematch user.
	 */
    @Override
    public void onDecidedRematchResult(List rematchUsers) {

    }

    public void rematchOk() {
        if (getRoomUpdateListener() != null) {
            getRoomUpdateListener().onRematchOk();
        }
    }

    public void rematchCancel() {
        if (getRoomUpdateListener() != null) {
            getRoomUpdateListener().onRematchCancel();
        }
    }

    /**
     *  Invoked when user  left room.
     */
	@Override
	public void onLeaveUser(User user) {

	}

	/**
     *  Invoked when user joins to room.
     */
	@Override
	public void onUpdateJoinedUsers(List users) {
	    if (getRoomUpdateListener() != null) {
	        getRoomUpdateListener().onUpdateRoomMembers();
	    }
	}

	public void deleteInternetMatchAllPairing() {
	    UDPController udpController = getUDPController();
	    // Removes this session's pairings through the UDP controller, which must already be set.
	    udpController.deletePairing(GarbevanController.getSessionID());
	}

	public void internetMatchCreateRoom(String roomType, int maxMembers, int minMembers, String roomName,
	        boolean isProhibitionViaFollow, final RoomManagerListener l) {
	    final RoomManagerListener listener = l;
        // Reorders the caller's arguments into the order the room manager expects; on success the
        // own peer becomes the room's owner.
        getRoomManager().create(isProhibitionViaFollow, minMembers, roomType, roomName, maxMembers, new CreateInternetRoomListener(this, listener, listener));
	}

	public void internetMatchFindRoom(String searchGroup, int minMemberNum, int maxMemberNum,
	        int maxListNum, RoomManagerListener listener) {
        // Adds the current user's grade id to the search criteria.
        getRoomManager().find(searchGroup, minMemberNum, maxMemberNum, mCurrentUser.getGradeId(), maxListNum, listener);
	}

    public void internetMatchRoomMembers(String roomId, RoomManagerListener listener) {
        getRoomManager().memberships(roomId, listener);
    }
    
    public void internetMatchJoinRoom(RoomManagerListener listener) {
        // Joins or leaves whichever room getCurrentRoom returns for the current match state.
        getRoomManager().join(getCurrentRoom().getRoomId(), listener);
    }

    public void internetMatchLeaveRoom(RoomManagerListener listener) {
        getRoomManager().leave(getCurrentRoom().getRoomId(), listener);
    }

	public void startInternetMatchPairing(PairingListener garbevanListener) {
	    // Requires setUDPController to have been called first; the setter below tolerates a
	    // missing controller instead.
	    mUDPController.startPairing(garbevanListener);
	}
	
    public void setInternetMatchPairingListener(PairingListener pairingListener) {
        if (mUDPController != null) {
            mUDPController.setPairingListener(pairingListener);
        }        
    }

    public void stopInternetMatchPing(Peer peer) {
        // Only internet peers have a UDP address and port to stop a heartbeat with; other peer
        // types are ignored.
        if (peer instanceof InternetMatchManager.InternetPeer) {
            InternetMatchManager.InternetPeer p = (InternetMatchManager.InternetPeer) peer;
            this.getHeartBeatManager().stopHeartBeatWithHost(p.getAddress(), p.getUdpPort());
        }
    }

    public void getUser(String userId, String username, NullUserManagerListener garbevanListener) {
        getUserManager().show(userId, username, garbevanListener);
    }

    public void followUserByName(String userName,
            final Garbevan.FollowUserListener garbevanListener) {
        getUserManager().follow(userName, new FollowUserByNameListener(this, garbevanListener));
    }

    public void userSearch(String username, String aliasname, String displayName, String email, int page,
            int items, String leadtype, NullUserManagerListener garbevanListener) {
        // The displayName argument is accepted but not passed to the search.
        getUserManager().search(username, aliasname, email, page, items, leadtype, garbevanListener);
    }

    public void getUserFollowers(String userId, int page, int items,
            NullUserManagerListener garbevanListener) {
        getUserManager().followers(userId, page, items, garbevanListener);
    }

    public void getUserFollowing(String userId, int page, int items,
            NullUserManagerListener garbevanListener) {
        getUserManager().following(userId, page, items, garbevanListener);
    }

    public void getUserBlockees(int page, int items,
            NullUserManagerListener garbevanListener) {
        getUserManager().blockees(page, items, garbevanListener);
    }

    public boolean trackFunnel(String funnelName) {
        return this.getReportManager().trackFunnel(funnelName, null);
    }

    public void linkFacebook(final FacebookManagerListener garbevanListener) {
        getFacebookManager().link(garbevanListener);
    }
    
    public void unlinkFacebook(final FacebookManagerListener garbevanListener) {
        getFacebookManager().unlink(garbevanListener);
    }

    public boolean isShowingUpdateDialog() {
        return mIsShowingUpdateDialog;
    }

    public void setShowUpdatingDialog(boolean isShowingDialog) {
        mIsShowingUpdateDialog = isShowingDialog;        
    }

    public String getBackgroundImgDirectory() {
        // The background image directory sits under the app's private files directory at
        // ".garbevan/ui/back_image".
        return getAppContext().getFilesDir() + "/.garbevan/ui/back_image";
    }

    public void sendRequestToFacebook(String requestOption,
            String requestTitle,
            final Garbevan.RequestToFacebookListener garbevanListener) {
        FacebookManager manager = getFacebookManager();
        manager.requestWithOptions(requestOption,requestTitle,new FacebookRequestListener(this, garbevanListener)) ;
    }

    public List getAllAchievements() {
        // Each achievement is wrapped in a new Achievement built from the master one, so the
        // caller gets a new list of new objects.
        List<Achievement> achievements = new ArrayList<Achievement>();
        for (Achievement achievement : (List<Achievement>) MasterManager.getInstance().getAchievements()) {
            achievements.add(new Achievement(achievement));
        }
        return achievements;
    }

    public List getAllCategories() {
        return getMasterManager().getCategories();
    }

    public List getAllItems() {
        return getMasterManager().getItems();
    }

    public List getAllLeaderboards() {
        return getMasterManager().getLeaderboards();
    }

    public List getAllMerchandises() {
        return getMasterManager().getMerchandises();
    }
    
    public Item getItem(String itemId) {
        return getMasterManager().findItemById(itemId);
    }
    
    public Leaderboard getLeaderboard(int leaderboardId) {
        return getMasterManager().getLeaderboardById(leaderboardId);
    }
    
    public SessionManager getSessionManager() {
        return (mManagerPool != null) ? mManagerPool.getSessionManager() : null;
    }

    public SocialServiceManager getSocialServiceManager() {
        return (mManagerPool != null) ? mManagerPool.getSocialServiceManager() : null;
    }
    
    public SocialServiceConnector getSocialServiceConnector() {
        return (mManagerPool != null) ? mManagerPool.getSocialServiceConnector() : null;
    }
    
    public void showAlertDialog(String title, String message) {
        GarbevanAlertDialog dialog = garbevanAlertOK(title, message);
        if (dialog != null) dialog.show();
    }

    public SplashManager getSplashManager() {
        return (mManagerPool != null) ? mManagerPool.getSplashManager() : null;
    }
    
    public GameManager getGameManager() {
        return (mManagerPool != null) ? mManagerPool.getGameManager() : null;
    }

    public MatchManager getMatchManager() {
        return (mManagerPool != null) ? mManagerPool.getMatchManager() : null;
    }

    public void switchUserByGarbevan(String userName,
                                   String password,
                                   SessionManagerListener garbevanListener) {

        // Returns early, without calling the caller's listener, when the username or password
        // fails validation.
        if (ValidationUtil.hasInvalidParams(mPNCoreSessionManagerListener, userName, password)) {
            return;
        }
        
        // The result goes through SwitchUserListener, which updates the stored user before the
        // caller's listener runs.
        getSessionManager().createByPassword(
                userName,
                password,
                mConfig,
                new SwitchUserListener(this, garbevanListener));
    }
    
    public void switchUserBySocial(SocialServiceType type,
                                   String uid,
                                   String momoId,
                                   SessionManagerListener garbevanListener) {

        // Same flow as the password switch, but authenticates through a social service id with no
        // prior validation.
        getSessionManager().createBySocial(
                                            type, 
                                            uid, 
                                            momoId, 
                                            mConfig,
                                            new SwitchUserListener(this, garbevanListener));
    }

    public void setHasShownLoginNotif(boolean hasShown) {
        hasShownLoginNotif = hasShown;
    }

    public boolean hasShownLoginNotif() {
        return hasShownLoginNotif;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    public IntentManager getIntentManager() {
        return mManagerPool != null ? mManagerPool.getIntentManager() : null;
    }

    public ReportManager getReportManager() {
        return mManagerPool != null ? mManagerPool.getReportManager() : null;
    }

    public MasterManager getMasterManager() {
        return mManagerPool != null ? mManagerPool.getMasterManager() : null;
    }

    public HttpEventObserver getHttpEventObserver() {
        return mHttpEventObserver;
    }

    public void setHttpEventObserver(HttpEventObserver httpEventObserver) {
        mHttpEventObserver = httpEventObserver;
    }

    public NativeRequestManager getNativeRequestManager() {
        return mManagerPool != null ? mManagerPool.getNativeRequestManager() : null;
    }
    
    public DedupRequestManager getDedupRequestManager() {
        return mManagerPool != null ? mManagerPool.getDedupeRequestManager() : null;
    }
    
    public LeaderboardManager getLeaderboardManager() {
        return mManagerPool != null ? mManagerPool.getLeaderboardManager() : null;
    }

    public AchievementManager getAchievementManager() {
        return mManagerPool != null ? mManagerPool.getAchievementManager() : null;
    }

    public ItemManager getItemManager() {
        return mManagerPool != null ? mManagerPool.getItemManager() : null;
    }

    public UserManager getUserManager() {
        return mManagerPool != null ? mManagerPool.getUserManager() : null;
    }

    public FacebookManager getFacebookManager() {
        return mManagerPool != null ? mManagerPool.getFacebookManager() : null;
    }

    public WebUiResourceUpdateManager getWebUiResourceUpdateManager() {
        return mManagerPool != null ? mManagerPool.getWebUiResourceUpdateManager() : null;
    }

    public void importGraphOfTwitter(TwitterManagerListener garbevanListener) {
        getTwitterManager().importGraph(garbevanListener);
    }

    public TwitterManager getTwitterManager() {
        return mManagerPool != null ? mManagerPool.getTwitterManager() : null;
    }
    
    public void postToFacebookWall(final String message,
                                   final Garbevan.PostToFacebookWallListener listener) {
        String accessToken = getInternalSettings().getFacebookKey();
        // "me" is the target id used when posting to the user's own wall with the stored key.
        String targetId = "me"; 

        postToFacebookWall(targetId, accessToken, message, listener);
    }
    
   public void postToFacebookWall(final String facebookTargetId,
                                   final String accessToken,
                                   final String message,
                                   final Garbevan.PostToFacebookWallListener listener){
        getFacebookManager().postToWall(
                                        facebookTargetId, message, accessToken,
                                         // callback when with json string 
                                         new FacebookWallUploadListener(this, listener));
    }
    
    public void linkWithTwitter(String userokenKey,
            String userTokenSecret,
            TwitterManagerListener pnListener) {
        getTwitterManager().link(userokenKey, userTokenSecret, pnListener);
    }
    
    public void verifyTwitter(final TwitterManagerListener l) {
        getTwitterManager().verify(getSocialServiceManager(), l);
    }
    
    public void sayInTwitter(String text, final Garbevan.PostTweetListener l) {
    	getTwitterManager().say(text, new SayInTwitterListener(this, l));
    }
    
    public void unlinkWithTwitter(TwitterManagerListener listener) {
    	getTwitterManager().unlink(listener);
    }
    
    public void loginWithTwitter(String accessToken,
            String tokenSecret,
            TwitterManagerListener pnListener) {
        getTwitterManager().login(accessToken, tokenSecret, pnListener);        
    }

    public GarbevanListener getGarbevanListener() {
        return mGarbevanListener;
    }

    public void setGarbevanListener(GarbevanListener garbevanListener) {
        // A null argument installs a NullGarbevanListener, so callers such as logout() can call the
        // listener without a null check.
        mGarbevanListener = (garbevanListener == null) ? new NullGarbevanListener() : garbevanListener;
    }
    
    public void setGameGarbevanListener(GarbevanListener garbevanListener) {
        mGameGarbevanListener = (garbevanListener == null) ? new NullGarbevanListener() : garbevanListener;
    }

    public boolean isGuest() {
        // With no current user, the caller is treated as a guest.
        return mCurrentUser != null ? mCurrentUser.isGuest() : true;
    }
    
	public GarbevanListener getGameGarbevanListener() {
		return mGameGarbevanListener;
	}

    public ConnectionStatusManager getConnectionStatusManager() {
        return mManagerPool != null ? mManagerPool.getConnectionStatusManager() : null;
    }

	public void testMankeManagers(InternalSettings set,
			HTTPService service) {

		// Creates only the social service manager and the user manager in the pool; both arguments
		// are unused.
		mManagerPool.createSocialServiceManager();
		mManagerPool.createUserManager();
	}

	public ForceUpdateManager getForceUpdateManager() {
		return (mManagerPool != null) ? mManagerPool.getForceUpdateManager() : null;
	}

    public DeviceManager getDeviceManager() {
        return (mManagerPool != null) ? mManagerPool.getDeviceManager() : null;
    }

}
