/*
 * Handles session-lifecycle and TCP match events by updating the shared GarbevanController and
 * GarbevanCore singletons. When a session is created, onSessionCreated stores the user and game
 * and activates the session. It then starts an HTTP event observer, opens the TCP back channel and
 * UDP listeners when internet matches are enabled, and starts a manifest update check that
 * re-posts itself every minute while the session stays active. Disconnects, HTTP observer errors
 * and deletion of the current session all go back to GarbevanCore to verify or restart the
 * session. Two shared static instances extend onSessionCreated: one also verifies social tokens
 * and syncs data with a completion callback, the other only starts a sync.
 */
package com.garbevan;

import android.content.Context;
import android.os.Handler;

import com.garbevan.api.db.DataSynchronizer;
import com.garbevan.api.db.DataSynchronizer.DataSynchronizerListener;
import com.garbevan.api.manager.MatchManager;
import com.garbevan.api.manager.NullFacebookManagerListener;
import com.garbevan.api.manager.NullMatchManagerListener;
import com.garbevan.api.manager.NullRoomManagerListener;
import com.garbevan.api.manager.NullSessionManagerListener;
import com.garbevan.api.manager.NullSocialServiceManagerListener;
import com.garbevan.api.manager.NullTwitterManagerListener;
import com.garbevan.api.manager.RoomManager;
import com.garbevan.api.manager.StoreManager;
import com.garbevan.api.manager.UserManager;
import com.garbevan.api.manager.WebUiResourceUpdateManagerListener;
import com.garbevan.api.networklmpl.http.BackgroundImgDownloader;
import com.garbevan.api.networklmpl.http.HttpEventObserver;
import com.garbevan.api.networklmpl.http.HttpEventObserverListener;
import com.garbevan.api.networklmpl.http.models.TokensModel;
import com.garbevan.api.networklmpl.tcp.TCPBackChannel;
import com.garbevan.api.networklmpl.tcp.event.TCPEventListener;
import com.garbevan.api.networklmpl.tcp.event.TCPEventParser;
import com.garbevan.api.networklmpl.udp.HeartbeatManager;
import com.garbevan.api.networklmpl.udp.InternetMatchManager;
import com.garbevan.api.networklmpl.udp.InternetMatchManager.InternetPeer;
import com.garbevan.api.networklmpl.udp.NATChecker;
import com.garbevan.api.networklmpl.udp.UDPConnectionService;
import com.garbevan.api.networklmpl.udp.UDPController;
import com.garbevan.api.util.Preferences;
import com.garbevan.api.util.TimeUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;
import com.garbevan.ui.RoomUpdateListener;

import org.json.JSONObject;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

/**
 * This instance is handed to TCPEventParser as its event callback and to getImageURLForUser as its
 * result listener, so TCP match events and the icon URL result both arrive here.
 */
public class GarbevanCoreSessionManagerListener extends NullSessionManagerListener implements UserManager.getImageURLUserListener, TCPEventListener {
    
    /**
     * Delay before a failed manifest update check is retried: 1000 * 60 = 60000 ms.
     */
    private static final long UPDATE_CHECK_DELAY = 1000 * 60; // 1 min delay
    
    public GarbevanCoreSessionManagerListener() {
        super(true);
    }

    /**
     * Called with the result of the icon request made during session creation. The icon URL is
     * saved under the user id as a string only when both the user and the URL are present. The
     * login notification is shown in every case, even for a null user.
     */
    @Override
    public void onComplete(User user) {
        GarbevanController controller = GarbevanController.getInstance();
        if(user != null && user.getIconUrl() != null) {
            controller.saveUserIconUrl(String.valueOf(user.getUserId()), user.getIconUrl());
        }
        controller.getUserManager().showLoginNotification();
    }

    /**
     * The session is marked inactive before sessionVerify runs. Only the TCP status report is
     * guarded by the controller check; the GarbevanCore calls always run.
     */
    @Override
    public void onDisconnect(String reason) {
        PNLog.w("onDisconnect has been called. " + reason);
        GarbevanCore core = GarbevanCore.getInstance();
        core.deactivateSession();
        core.sessionVerify();
        if (GarbevanController.getInstance() != null) {
            GarbevanController controller = GarbevanController.getInstance();
            controller.getConnectionStatusManager().callTCPStatusListeners(false);
        }
    }

    @Override
    public void onError(String message) {
        PNLog.e("onError has been called. " + message);
    }

    /**
     * Requires a room update listener to be set whenever a controller exists, as the listener is
     * called without a check.
     */
    @Override
    public void onGameSessionStart() {
        if (GarbevanController.getInstance() != null) {
            GarbevanController controller = GarbevanController.getInstance();
            RoomUpdateListener listener = controller.getRoomUpdateListener();
            listener.onMatchStarted();
        }
    }

    /**
     * Adds the joined peer to the current room of the internet match manager, so a controller and
     * a current room must already exist.
     */
    @Override
    public void onJoinedUser(InternetPeer peer) {
        PNLog.i(LogFilter.TCP, "TCP Event callback. onJoinedUser. peer:" + peer.getUser().getUsername());

        GarbevanController controller = GarbevanController.getInstance();
        InternetMatchManager mgr = controller.getInternetMatchManager();
        mgr.currentRoom.addMembershipFromPeer(peer);
    }

    /**
     * Only logs the event.
     */
    @Override
    public void onLeaveUser(InternetPeer peer) {
        PNLog.i(LogFilter.TCP, "TCP Event callback. onLeaveUser");
    }

    /**
     * Nothing happens unless success is true. On success the grade notification shows both scores.
     * If a game session listener is set, a GameSet is built that records point under each peer's
     * username from the current game session and is passed to that listener.
     */
    @Override
    public void onMatchFinish(boolean success, int point, int opponentPoints) {
        GarbevanController controller = GarbevanController.getInstance();

        if(success) {
            MatchManager.showGradeNotif(point, opponentPoints);

            if(controller.getGameSessionListener() != null) {
                GameSet result = new GameSet();
                GameSession currentSession = controller.getGameSession();
                List<Peer> peers = currentSession.getPeers();
                for(Peer peer : peers) {
                    result.setGradePoint(peer.getUser().getUsername(), point);
                }
                controller.getGameSessionListener().onMatchFinished(result);
            }
        }

    }

    /**
     * Only the error string "timeout" triggers any action: the UI is told about the timeout and
     * the current room is deleted on the server with a listener that does nothing. Other errors,
     * and null, are only logged.
     */
    @Override
    public void onMatchStartFailed(String error) {
        PNLog.i(LogFilter.TCP, "onMatchStartFailed. error is " + error);

        if(error != null && error.equals("timeout")) {
            GarbevanController controller = GarbevanController.getInstance();

            RoomUpdateListener listener = controller.getRoomUpdateListener();
            listener.onMatchStartTimeout();
            RoomManager roomManager = controller.getRoomManager();
            roomManager.delete(controller.getCurrentRoom().getRoomId(), new NullRoomManagerListener(true));
        }
    }

    /**
     * A null matchInfo is only logged; otherwise it is passed unchanged to MatchManager.start.
     */
    @Override
    public void onMatchStartSuccess(String matchInfo) {
        PNLog.i(LogFilter.TCP, "onMatchStartSuccess. value is " + matchInfo);

        GarbevanController controller = GarbevanController.getInstance();
        if(matchInfo != null) {
            MatchManager manager = controller.getMatchManager();
            manager.start(matchInfo, new NullMatchManagerListener(true));
        }
    }

    /**
     * Shows the maintenance dialog with localized title and message strings; nothing is shown when
     * no controller exists.
     */
    @Override
    public void onServerMaintenance() {
        GarbevanController controller = GarbevanController.getInstance();
        if (controller != null) {
            Context context = controller.getAppContext();
            controller.showAlertDialog(context.getString(R.string.PN_UI_SERVERERROR_maintenance_title),context.getString(R.string.PN_UI_SERVERERROR_maintenance_message));
        }
    }
    @Override
    public void onSessionCreated(String sessionId, final User user, final Game game, List splashes) {

        // Starts the background image download from the game's URL before any session state is
        // stored.
        BackgroundImgDownloader.getBackgroundImg(game.getBackgroundImageUrl());

        GarbevanController controller = GarbevanController.getInstance();
        Context context = controller.getAppContext();
        // When IMEI login is disabled and the current user is still the placeholder with id -1,
        // the user key stored under "-1" is saved again under the new user's id. For example, a
        // key kept for "-1" is copied to "1234". A key sent with the user then overwrites it.
        if(controller.getConfig().isIMEILoginDisabled() && controller.getCurrentUser().getUserId() == -1) {
            Preferences.saveUserKey(context, Preferences.getUserKey(context, String.valueOf(-1)), user.getStringUserId());
        }
        if (user.getUserkey() != null)
            Preferences.saveUserKey(context, user.getUserkey(), user.getStringUserId());

        // This and the id -1 check above must run before setCurrentUser, because both depend on
        // the user set earlier still being current.
        Preferences.transferFunnelStatesFromGuestUser(controller.getAppContext(), user);

        controller.setCurrentUser(user);

        controller.setCurrentGame(game);
        // A manifest URL set in the config replaces the game's own URL, so the update check below
        // uses it.
        String customManifestUrl = controller.getConfig().getCustomManifestURL();
        if (customManifestUrl != null) {
            controller.getCurrentGame().setManifestURL(customManifestUrl);
        }

        // Activating here is what makes hasActiveSession true, which the minute-by-minute update
        // retry depends on.
        GarbevanCore.getInstance().activateSession(sessionId);
        Preferences.saveCurrentUserData(context, user);

        Preferences.saveGameInfomation(context, game);
        if (splashes != null) {
            Preferences.updateSplashesCache(context, splashes, controller
                    .getSplashManager());
        }

        // Runs after the splash cache refresh, so a random splash is shown only when the splash
        // manager reports a live one.
        if (controller.getSplashManager().isAliveSplash()) {
            controller.getSplashManager().showSplashAtRandom(context, GarbevanController.getMainActivity());
        }

        // Clears the update state flag that force update type 1 sets in onSessionNeedUpdate.
        Preferences.disableUpdateStateFlag(context);

        // touch session
        if (controller.getHttpEventObserver() != null) {
            // The observer from a previous session is told to finish before a new one bound to
            // this session id replaces it.
            controller.getHttpEventObserver().finishTouch();
        }
        controller.setHttpEventObserver(new HttpEventObserver(controller.getHttpService(), sessionId));
        controller.getHttpEventObserver().start();

        // Registered under the key "inner". Both a disconnect and an error send the session
        // through sessionVerify.
        controller.getHttpEventObserver().registerListener("inner", new HttpEventObserverListener() {
            @Override
            public void onDisconnect(GarbevanError error) {
                GarbevanCore core;
                PNLog.e("HttpEventObserver::onDisconnect. error is " + error.code);
                core = GarbevanCore.getInstance();
                core.sessionVerify();
            }

            @Override
            public void onError(String error) {
                PNLog.w("HttpEventObeserver::onError. error is " + error);
                GarbevanCore core = GarbevanCore.getInstance();
                core.sessionVerify();
            }
        });

        // TCP back channel, NAT check and heartbeat for internet matches
        if (controller.getConfig().isInternetMatchEnabled()) {
            // Observers are removed and the old connection is closed first, so each new session
            // starts from a fresh connection with exactly one TCPEventParser registered.
            TCPBackChannel.removeAllObservers();
            TCPBackChannel.disconnect();

            TCPBackChannel.registerObserver(TCPEventParser.class.getName(),
                    new TCPEventParser(this));

            // Connects to the primary host on port 6603, then sends "observe " followed by the
            // session id so events for this session are delivered to the parser.
            TCPBackChannel.open(InternalSettings.mPrimaryHost, 6603);
            TCPBackChannel.getInstance().sendMessage("observe " + GarbevanController.getSessionID());
            // A new NAT checker is created and started for each session, then registered with the
            // UDP service together with the UDP controller and the heartbeat manager. The UDP
            // controller's key comes from Class.toString, which adds a "class " prefix, while the
            // other two keys are plain class names.
            controller.setInstanceOfNATChecker(new NATChecker());
            controller.getInstanceOfNatChecker().startNatCheck(sessionId);

            controller.setUDPController(new UDPController(controller.getConfig()));

            UDPConnectionService udpConnection = UDPConnectionService
                    .getInstance();

            udpConnection.registerListener(NATChecker.class.getName(),
                    controller.getInstanceOfNatChecker());
            udpConnection.registerListener(UDPController.class.toString(),
                    controller.getUDPController());
            udpConnection.registerListener(HeartbeatManager.class.getName(),
                    controller.getHeartBeatManager());
            // The host name is looked up off the main thread
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        controller.getHeartBeatManager().startHeartBeatWithHost(
                                InetAddress.getByName(InternalSettings.mPrimaryHost),
                                6603,
                                3,
                                30000);
                    } catch (UnknownHostException e) {
                        // InetAddress.getByName can block on a DNS lookup, hence the separate
                        // thread. If the host can't be resolved, the error is only logged and no
                        // heartbeat is started.
                        PNLog.e(e.getMessage());
                        PNLog.e(e);
                    }
                }
            }).start();
        }

        // A final copy is kept for the anonymous listener, which checks the current game's
        // manifest URL, including a custom URL set above.
        final GarbevanController finalController = controller;
        controller.getWebUiResourceUpdateManager().checkIfUpdateAvaiableWithManifestUrl(
                finalController.getCurrentGame().getManifestUrl(),
                new WebUiResourceUpdateManagerListener() {

                    // Both an exception and a failure lead to retry. The number of retries is not
                    // limited, so checks repeat every minute until one gets neither result or the
                    // session becomes inactive.
                    @Override
                    public void onException(Exception e) {
                        e.printStackTrace();
                        this.retry();
                    }

                    @Override
                    public void onFailed(GarbevanError error) {
                        PNLog.w(error == null ? "GarbevanError is null" : error.message);
                        this.retry();
                    }

                    // Posts to a Handler on the app's main looper after UPDATE_CHECK_DELAY and
                    // passes this same listener again, so every later failure schedules another
                    // attempt. The controller is fetched again when the retry is set up.
                    private void retry() {
                        // Retry 1 min later
                        final GarbevanController controller = GarbevanController.getInstance();
                        final WebUiResourceUpdateManagerListener callback = this;
                        Handler handler = new Handler(controller.getAppContext().getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                GarbevanCore core = GarbevanCore.getInstance();
                                // Stops the retry chain once the session has been deactivated, for
                                // example by onDisconnect.
                                if (core.hasActiveSession()) {
                                    // If the session is still valid, call the API again
                                    controller.getWebUiResourceUpdateManager().checkIfUpdateAvaiableWithManifestUrl(
                                            controller.getCurrentGame().getManifestUrl(),
                                            callback);
                                }
                            }
                        }, UPDATE_CHECK_DELAY);
                    }
                });

        // Only for non-guest users, once per controller while hasShownLoginNotif stays set, and
        // only when the config allows it. The flag is set before the asynchronous request, so a
        // second session creation won't request again. The result comes back through onComplete.
        if (!controller.getCurrentUser().isGuest())
            if (!controller.hasShownLoginNotif()
                    && controller.getConfig().shouldShowLoginNotification()) {
                controller.setHasShownLoginNotif(true);
                controller.getUserManager().getImageURLForUser(user, this);
            }

        // Synchronize funnel steps
        controller.getReportManager().synchronizeFunnelSteps();

        // Passes the current UTC time to the splash manager for the splashes to be scheduled.
        controller.getSplashManager().setSubmarineSplashesAtTime(TimeUtil.getUTC().getTime());

        // The game is notified only after the controller holds the new user and game. Incomplete
        // store transactions are finalized last.
        controller.getGameGarbevanListener().onSessionCreated(controller.getCurrentUser());

        StoreManager.getInstance().finalizeIncompleteTransactions();
    }

    /**
     * The session is destroyed and login restarted on the main activity's looper only when the
     * deleted id equals the current one. A non-null deletedSessionId is required because equals is
     * called on it.
     */
    @Override
    public void onSessionDelete(String deletedSessionId) {
        PNLog.i(LogFilter.TCP, "onSessionDelete has been called. ID:" + deletedSessionId);

        String currentSessionId = GarbevanCore.getInstance().getSessionID();

        if (deletedSessionId.equals(currentSessionId)) {
            GarbevanCore core = GarbevanCore.getInstance();
            core.destroySession();

            // Restart the login system
            core.startLoginSystem(GarbevanController.getMainActivity().getMainLooper());
        }
    }

    /**
     * The updating dialog flag is set first. Type 0 only recommends an update. Type 1 sets the
     * update state flag and passes the stored game's market URL to the app listener; that flag is
     * cleared again by the next onSessionCreated. Any other type only leaves the dialog flag set.
     */
    @Override
    public void onSessionNeedUpdate() {
        GarbevanController controller = GarbevanController.getInstance();

        // Get PlatformConfig
        PlatformConfig config = PlatformConfig.getInstance();

        controller.setShowUpdatingDialog(true);

        switch (config.getForceUpdateType()) {
        case 0:
            controller.getForceUpdateManager().updateRecommendation();
            break;
        case 1:
            Preferences.enableUpdateStateFlag(controller.getAppContext());
            GarbevanListener garbevanListener = controller.getGarbevanListener();
            Game info = Preferences.getGameInfomation(controller
                    .getAppContext());
            garbevanListener.onGameUpdateCatched(info.getMarketURL());
            break;
        }
    }

    /**
     * Unlike onGameSessionStart, the room listener is checked for null before it is called.
     */
    @Override
    public void onUpdateJoinedUsers() {
        PNLog.i(LogFilter.TCP, "TCP Event callback. onUpdateJoinedUsers");
        GarbevanController controller = GarbevanController.getInstance();

        if (controller.getRoomUpdateListener() != null) {
            RoomUpdateListener listener = controller
                    .getRoomUpdateListener();
            listener.onUpdateRoomMembers();
        }
    }

    /**
     * Shared instance that runs all of the base session setup first, then verifies the stored
     * social tokens and starts a data sync whose completion is reported to the game.
     */
    public static GarbevanCoreSessionManagerListener createSessionListener = new GarbevanCoreSessionManagerListener() {
        @Override
        public void onSessionCreated(String sessionId, final User user, final Game game, List splashes) {
            super.onSessionCreated(sessionId, user, game, splashes);

            final GarbevanController controller = GarbevanController.getInstance();

            // verify social service tokens
            controller.getSocialServiceManager().tokens(controller.getConfig().getGameSecret(), new NullSocialServiceManagerListener(false){
                @Override
                public void onTokensSuccess(TokensModel tokens) {
                    // Each service is verified only when its token is present in the map under
                    // "twitter" or "facebook". A successful verification updates the current user.
                    if (tokens != null) {

                        // TWITTER =================================================================================
                        TokensModel.Token token = (TokensModel.Token) tokens.tokens.get("twitter");
                        if (token != null) {
                            controller.getTwitterManager().verifyToken(token, new NullTwitterManagerListener(false) {
                                @Override
                                public void onTwitterVerifySuccess(int twitterStatus, String twitterName, String screenName, boolean isCanceled, JSONObject json) {
                                    controller.getCurrentUser().setTwitterStatus(twitterStatus, twitterName, screenName);
                                }
                            });
                        }

                        // FACEBOOK =================================================================================
                        final TokensModel.Token fbToken = (TokensModel.Token) tokens.tokens.get("facebook");
                        if (fbToken != null) {
                            controller.getFacebookManager().verifyToken(fbToken, new NullFacebookManagerListener(false) {
                                @Override
                                public void onFacebookVerifySuccess(String status, String name, String accessToken, boolean isCanceled) {
                                    controller.getCurrentUser().setFacebookIconUrl();
                                    // Stores the configured Facebook app id with the access token
                                    // returned by verification, and an empty string as the third
                                    // value.
                                    controller.getInternalSettings().setFacebookKeys(InternalSettings.mFacebookAppID, accessToken, "");
                                }
                            });
                        }
                        
                    }
                }

            });
            
            // Both success and failure call onSessionCreatedWithDataSynced, so the game goes on
            // even when the sync fails.
            DataSynchronizer.startSynchronization(false, new DataSynchronizerListener() {

                // remoteDataが、すべてローカルに保存されました。
                @Override
                public void onSuccess() {
                    GarbevanController.getInstance().getGameGarbevanListener().onSessionCreatedWithDataSynced();
                }

                @Override
                public void onFailure(GarbevanError garbevanError) {
                    GarbevanController.getInstance().getGameGarbevanListener().onSessionCreatedWithDataSynced();
                }
            });
        }
    };

    /**
     * Shared instance that runs the base session setup, then starts a sync with true and no
     * listener, so onSessionCreatedWithDataSynced is never called from here.
     */
    public static GarbevanCoreSessionManagerListener verifySessionListener = new GarbevanCoreSessionManagerListener() {
        @Override
        public void onSessionCreated(String sessionId, final User user, final Game game, List splashes) {
            super.onSessionCreated(sessionId, user, game, splashes);
            
            DataSynchronizer.startSynchronization(true, null);
        }
    };

}
