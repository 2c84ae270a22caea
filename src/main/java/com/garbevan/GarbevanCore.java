/*
 * Keeps process-wide session state in one eagerly created instance and drives a retrying login
 * loop. startLoginSystem binds a Handler to a looper and posts LoginRunnable, which calls login;
 * each real attempt creates or verifies a session and reposts itself with a delay that grows
 * through RetryDelayLevel. Verification runs on a VerifyThread that repeatedly calls
 * requestVerifySession, and SessionVerifyListener feeds results back through deactivateSession,
 * invalidateSession, restartLoginSystem or stopVerifyThread. startLoginSystem must run before
 * login, restartLoginSystem or finalizeLoginSystem, because those use the handler it creates.
 */
package com.garbevan;

import android.os.Handler;
import android.os.Looper;

import com.garbevan.api.manager.SessionManagerListener;
import com.garbevan.api.util.AndroidTerminalUtil;
import com.garbevan.api.util.Preferences;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.HashMap;
import java.util.Iterator;

/**
 * @exclude
 */
public class GarbevanCore {

	private static GarbevanCore instance = new GarbevanCore();
	
	/**
	 * Null until startLoginSystem assigns it; each later call replaces it.
	 */
	private Handler mGarbevanContextHandler;
	
	private boolean mIsLoggedIn;
	
	private String sessionID;
	private boolean hasActiveSession;
	/**
	 * Read without this object's lock by LoginRunnable and VerifyThread; while false, neither of
	 * them acts.
	 */
	boolean isSessionManagementEnabled = false;

	private HashMap mSessionCreateOption = null;
	private GarbevanCoreSessionManagerListener createSessionListener = GarbevanCoreSessionManagerListener.createSessionListener;
	
	/**
	 * Fixed repost interval used while privacy-policy agreement is pending; that branch does not
	 * advance the delay level.
	 */
	private static final long LOGIN_RETRY_DELAY_SHORT = 5 * 1000;
	/**
	 * Time of the last real login attempt; 0 means none since the last reset and skips the
	 * delay-window check.
	 */
	private long previousLoginTryMilis = 0;
	private static RetryDelayLevel loginRetryDelayTimeMillis =
			RetryDelayLevel.LEVEL0;
	private Runnable mLoginRunnable;
	private long mStartActiveTime;
	
	private VerifyThread verifyThread;
	/**
	 * Shared with VerifyThread, which advances it before each sleep; stopVerifyThread puts it back
	 * to LEVEL0.
	 */
	static RetryDelayLevel verifyRetryDelayTimeMillis =
			RetryDelayLevel.LEVEL0;
	GarbevanCoreSessionManagerListener verifySessionListener = GarbevanCoreSessionManagerListener.verifySessionListener;
	/**
	 * Loop condition of VerifyThread; clearing it ends the loop once the current sleep finishes.
	 */
	boolean isVerifyThreadValid = false;
	
	/**
	 * Listeners keyed by string; registering under an existing key replaces the earlier listener.
	 */
	private HashMap garbevanCoreListener = new HashMap();
	
	private SessionManagerListener mSessionVerifyListener;
	
	public static GarbevanCore getInstance() {
		return instance;
	}
	
	private GarbevanCore() {
		mSessionVerifyListener = new SessionVerifyListener(this);
		mLoginRunnable = new LoginRunnable(this);
		mStartActiveTime = System.currentTimeMillis();
	}
	
	/**
	 * Returns true when a session is already active or an attempt was made. It returns false for a
	 * missing game key, a pending agreement, a call inside the delay window or a showing update
	 * dialog. Only the agreement and delay-window branches repost the runnable; the missing-key
	 * and update-dialog branches leave nothing queued.
	 */
	final boolean login() {
		GarbevanController controller = GarbevanController.getInstance();
		boolean result = false;
		
		PNLog.d(LogFilter.SESSION, "Start login runnable. Has active session ? "+hasActiveSession());
		
		// Branch order matters. For example, with the last try at T and the level at LEVEL1
		// (15000), a run at T+5000 finds 5000 < 15000 and reposts with the full 15000, not the
		// remaining 10000.
		if (controller.getConfig().getGameKey() == null) {
			// not initialized!
			PNLog.e("gameKey is null.");
		} else if (hasActiveSession()) {
			// already logged in.
			result = true;
		} else if (!controller.getConfig().isIMEILoginDisabled()
				&& PlatformConfig.getInstance().isUsePrivacyPolicy()
				&& !Preferences.getStateOfAgreement(controller.getAppContext(),
						InternalSettings.mAgreementVersion)) {
			// privacyPolicy agreement is necessary to login.
			mGarbevanContextHandler.postDelayed(mLoginRunnable, LOGIN_RETRY_DELAY_SHORT);
		} else if ((previousLoginTryMilis != 0)
				&& (System.currentTimeMillis() - previousLoginTryMilis
				< loginRetryDelayTimeMillis.getTimeMillis())) {
			// not reached to delay time.
			mGarbevanContextHandler.postDelayed(mLoginRunnable, loginRetryDelayTimeMillis.getTimeMillis());
		} else if (controller.isShowingUpdateDialog()) {
			// already showing update dialog!
		} else {
			// Checked only when offline. Type 0 recommends an update, type 1 marks the dialog as
			// showing and passes the market URL, and any other type does nothing. The login
			// attempt continues in every case.
			if (!controller.isConnectedToNetwork()
					&& controller.getForceUpdateManager().checkUpdateState()) {
				switch (PlatformConfig.getInstance().getForceUpdateType()) {
				case 0:
					controller.getForceUpdateManager().updateRecommendation();
					break;
				case 1:
					controller.setShowUpdatingDialog(true);
					controller.getGarbevanListener().onGameUpdateCatched(
                            Preferences.getGameInfomation(controller.getAppContext()).getMarketURL());
					break;
				default:
					break;
				}
			}
			
			// A null or empty ID creates a new session; otherwise the existing one is verified.
			String sessionId = GarbevanController.getSessionID();
			if ((sessionId == null) || (sessionId.equals(""))) {
				requestCreateSession();
			} else {
				sessionVerify();
			}

			// increment timing parameters.
			loginRetryDelayTimeMillis = loginRetryDelayTimeMillis.getNextDelayLevel();
			// Starting from LEVEL0, the next run comes after 15s, then after 30s and 60s, and it
			// stays at 60s once MAXLEVEL is reached.
			previousLoginTryMilis = System.currentTimeMillis();
			// Reposting continues even after an attempt succeeds; later runs return early through
			// hasActiveSession.
			mGarbevanContextHandler.postDelayed(mLoginRunnable, loginRetryDelayTimeMillis.getTimeMillis());
			result = true;
		}
		
		return result;
	}
	
	final synchronized void requestVerifySession() {
		GarbevanController controller = GarbevanController.getInstance();
		controller.getSessionManager().verify(GarbevanController.getSessionID(), mSessionVerifyListener);
	}
	
	/**
	 * finalizeLoginSystem first removes pending runnables and stops verification, so afterwards a
	 * single fresh login is queued with the delay reset.
	 */
	final synchronized void restartLoginSystem() {
		PNLog.d(LogFilter.SESSION, "restartLoginMechanism was called.");
		
		finalizeLoginSystem();
		
		isSessionManagementEnabled = true;
		mGarbevanContextHandler.post(mLoginRunnable);
	}
	
	private synchronized void startVerifyThread() {
		PNLog.d(LogFilter.SESSION, "startVerifyThread was called.");
		
		// stopVerifyThread nulls the field, so a stopped thread is replaced by a new one; a
		// non-null field is reused.
		if (verifyThread == null) {
			verifyThread = new VerifyThread(this);
		}
		
		isVerifyThreadValid = true;
		// A thread object that already ran to completion is not alive, and start on it throws
		// IllegalThreadStateException; that is only logged.
		if (!verifyThread.isAlive()) {
			try {
				verifyThread.start();
			} catch (IllegalThreadStateException e) {
				PNLog.e(e.getMessage());
			}
		}
	}

	final synchronized void stopVerifyThread() {
		PNLog.d(LogFilter.SESSION, "stopVerifyThread was called.");
		
		verifyRetryDelayTimeMillis = RetryDelayLevel.LEVEL0;
		isVerifyThreadValid = false;
		// The running thread is not interrupted; it leaves its loop after its current sleep, when
		// it next reads the cleared flag.
		verifyThread = null;
	}
	
	public void activateSession(String sessionId) {
		// Listeners receive onSessionCreated when no ID was stored before this call and
		// onSessionActivated otherwise; the new ID is stored only after they are notified, which
		// is what makes this check work.
		Iterator iter = getGarbevanCoreListener().values().iterator();
		while (iter.hasNext()) {
			GarbevanCoreListener listener = (GarbevanCoreListener) iter.next();
			if (getSessionID() == null) {
				listener.onSessionCreated();
			} else {
				listener.onSessionActivated();
			}
		}
		setSessionID(sessionId);
		setHasActiveSession(true);
		setIsLoggedIn(true);
	}

	public void deactivateSession() {
		PNLog.d(LogFilter.SESSION, "deactivateSession was called. has active session ? "+hasActiveSession());
		GarbevanController controller = GarbevanController.getInstance();
		// Notifies only on the change from active to inactive, so repeated calls send
		// onSessionLost once; the session ID is kept.
		if (hasActiveSession()) {
			setHasActiveSession(false);
			if (controller.getGarbevanListener() != null) {
				controller.getGarbevanListener().onSessionLost();
			}
			if (controller.getConnectionStatusManager() != null) {
				controller.getConnectionStatusManager().callTCPStatusListeners(hasActiveSession());
			}
		}
	}
	
	public void destroySession() {
		// Does nothing without a session ID; otherwise the state is cleared before the app
		// listener and the core listeners are notified.
		if (getSessionID() == null) {
			return;
		}

		setHasActiveSession(false);
		setSessionID(null);
		
		if (GarbevanController.getInstance().getGarbevanListener() != null) {
			GarbevanController.getInstance().getGarbevanListener().onSessionLost();
		}
		
		Iterator iter = getGarbevanCoreListener().values().iterator();
		while (iter.hasNext()) {
			GarbevanCoreListener listener = (GarbevanCoreListener) iter.next();
			listener.onSessionDestroyed();
		}
	}
	
	public synchronized void disableSessionManagement() {
		isSessionManagementEnabled = false;
	}
	
	public synchronized void enableSessionManagement() {
		isSessionManagementEnabled = true;
	}
	
	public synchronized void finalizeLoginSystem() {
		PNLog.d(LogFilter.SESSION, "finalizeLoginMechanism was called.");
		
		stopVerifyThread();
		
		previousLoginTryMilis = 0;
		loginRetryDelayTimeMillis = RetryDelayLevel.LEVEL0;
		mGarbevanContextHandler.removeCallbacks(mLoginRunnable);
		
		isSessionManagementEnabled = false;
	}
	
	public boolean getIsLoggedIn() {
		return mIsLoggedIn;
	}
	
	public HashMap getGarbevanCoreListener() {
		return garbevanCoreListener;
	}
	
	public HashMap getSessionCreateOption() {
		return mSessionCreateOption;
	}
	
	public String getSessionID() {
		return sessionID;
	}
	
	public long getStartActiveTime() {
		return mStartActiveTime;
	}
	
	public boolean hasActiveSession() {
		return hasActiveSession;
	}
	
	public void initializeSession() {
		setSessionID(null);
		setHasActiveSession(false);
		setIsLoggedIn(false);
	}
	
	/**
	 * Clearing the ID first means the next activateSession reports onSessionCreated.
	 */
	public void invalidateSession() {
		setSessionID(null);
		deactivateSession();
	}
	
	public void registerGarbevanCoreListener(String key, GarbevanCoreListener listener) {
		garbevanCoreListener.put(key, listener);
	}
	
	/**
	 * Requests a new session, by the current user's stored userkey if there is one, otherwise by IMEI.
	 */
	public void requestCreateSession() {
		GarbevanController controller = GarbevanController.getInstance();
		String userkey = Preferences.getUserKey(
				controller.getAppContext(),
				controller.getCurrentUser().getStringUserId());
		PNLog.d(LogFilter.SESSION, controller.getCurrentUser().getStringUserId()+"'s"+" decrypted userkey is "+((userkey != null) ? "present" : "null"));
		// Without a stored userkey the IMEI path is used together with the create option; the
		// userkey path ignores that option.
		if (userkey == null) {
			controller.getSessionManager().create(controller.getConfig(), AndroidTerminalUtil.getImei(GarbevanController.getMainActivity()), getSessionCreateOption(), createSessionListener);
		} else {
			controller.getSessionManager().createByUserkey(controller.getConfig(), userkey, createSessionListener);
		}
	}
	
	public synchronized void sessionVerify() {
		PNLog.d(LogFilter.SESSION, "sessionVerify was called.");
		// Without a main activity nothing happens. With an activity but no session ID, an
		// invalid_session failure goes to the verify listener, which deactivates the session and
		// may restart login. Otherwise the verify thread is started.
		if ((GarbevanController.getMainActivity() == null)
				|| (GarbevanController.getSessionID() == null)) {
			if (GarbevanController.getMainActivity() == null) {
				PNLog.w("running background. so doesn't call sessionVerify.");
			} else if (GarbevanController.getSessionID() == null) {
				mSessionVerifyListener.onFailure(
						new GarbevanError(null, -1, "invalid_session", 
								"invalid_session",
								"invalid_session"));
			}
		} else {
			startVerifyThread();
		}
	}

	public void setHasActiveSession(boolean hasActiveSession) {
		this.hasActiveSession = hasActiveSession;
	}
	
	public void setIsLoggedIn(Boolean flag) {
		this.mIsLoggedIn = flag;
	}
	
	public void setSessionCreateOption(HashMap option) {
		this.mSessionCreateOption = option;
	}
	
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}

	public synchronized void startLoginSystem(Looper looper) {
		PNLog.d(LogFilter.SESSION, "startLoginMechanism was called.");
		
		mGarbevanContextHandler = new Handler(looper);
		isSessionManagementEnabled = true;
		
		// A handler replaced by a later call keeps any runnables already posted to it.
		mGarbevanContextHandler.post(mLoginRunnable);
	}
	
}
