package com.garbevan;

import com.garbevan.api.manager.NullSessionManagerListener;
import com.garbevan.api.manager.SessionManagerListener;
import com.garbevan.api.util.AndroidTerminalUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.List;

/**
 * Handles the session created when switching to another user. It asks the session manager to
 * delete the controller's current session and, when device-id login is on, transfers the device to
 * the new session. It then passes the session to the shared createSessionListener and to any
 * delegate, and calls delegateOnComplete last. A failure goes both to the base handling and to the
 * controller's core session listener.
 */
class SwitchUserListener extends NullSessionManagerListener {
	final GarbevanController controller;

	public SwitchUserListener(GarbevanController paramGarbevanController)
	{
		super();
		this.controller = paramGarbevanController;
	}

	public SwitchUserListener(GarbevanController paramGarbevanController, SessionManagerListener paramSessionManagerListener)
	{
		super(paramSessionManagerListener);
		this.controller = paramGarbevanController;
	}

	public void onFailure(GarbevanError paramGarbevanError) {
		// The base class's failure handling runs before the core listener is told.
		super.onFailure(paramGarbevanError);
		this.controller.mPNCoreSessionManagerListener.onFailure(paramGarbevanError);
	}

	public void onSessionCreated(String paramString, User paramUser, Game paramGame, List paramList)
	{
		LogFilter str = LogFilter.GARBEVAN_CONTROLLER;
		PNLog.i(str, "session:" + paramString + ". user:" + paramUser.getUsername() + ". game:" + paramGame.getGameTitle());
		// The delete request is sent with its own listener, which is given this object, before the
		// new session is passed on.
		this.controller.getSessionManager().delete(GarbevanController.getSessionID(), new SwitchUserSessionDeleteListener(this));
		// When device-id login is disabled, no transfer is made, so
		// SwitchUserDeviceTransferListener never runs for this switch.
		if (!this.controller.getConfig().isIMEILoginDisabled()) {
			String str6 = AndroidTerminalUtil.getImei(GarbevanController.getMainActivity());
			SwitchUserDeviceTransferListener local2 = new SwitchUserDeviceTransferListener(this, paramString, paramUser, paramGame, paramList);
			this.controller.getDeviceManager().transfer(paramString, str6, local2);
		}
		// The shared createSessionListener is told right away, whether or not a transfer was
		// started.
		GarbevanCoreSessionManagerListener.createSessionListener.onSessionCreated(paramString, paramUser, paramGame, paramList);
		if (this.delegate != null) {
			// The delegate field is cast back to SessionManagerListener so the session details can
			// be passed on.
			SessionManagerListener localSessionManagerListener = (SessionManagerListener)this.delegate;
			localSessionManagerListener.onSessionCreated(paramString, paramUser, paramGame, paramList);
		}
		delegateOnComplete();
	}
}
