package com.garbevan;

import com.garbevan.api.manager.NullSessionManagerListener;
import com.garbevan.api.manager.SessionManagerListener;
import com.garbevan.api.util.AndroidTerminalUtil;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.List;

class GarbevanController$switchUserListener extends NullSessionManagerListener {
	final GarbevanController controller;

	public GarbevanController$switchUserListener(GarbevanController paramGarbevanController)
	{
		super();
		this.controller = paramGarbevanController;
	}

	public GarbevanController$switchUserListener(GarbevanController paramGarbevanController, SessionManagerListener paramSessionManagerListener)
	{
		super(paramSessionManagerListener);
		this.controller = paramGarbevanController;
	}

	public void onFailure(GarbevanError paramGarbevanError) {
		super.onFailure(paramGarbevanError);
		this.controller.mPNCoreSessionManagerListener.onFailure(paramGarbevanError);
	}

	public void onSessionCreated(String paramString, User paramUser, Game paramGame, List paramList)
	{
		LogFilter str = LogFilter.GARBEVAN_CONTROLLER;
		PNLog.i(str, "session:" + paramString + ". user:" + paramUser.getUsername() + ". game:" + paramGame.getGameTitle());
		this.controller.getSessionManager().delete(GarbevanController.getSessionID(), new GarbevanController$switchUserListener$1(this));
		if (!this.controller.getConfig().isIMEILoginDisabled()) {
			String str6 = AndroidTerminalUtil.getImei(GarbevanController.getMainActivity());
			GarbevanController$switchUserListener$2 local2 = new GarbevanController$switchUserListener$2(this, paramString, paramUser, paramGame, paramList);
			this.controller.getDeviceManager().transfer(paramString, str6, local2);
		}
		GarbevanCoreSessionManagerListener.createSessionListener.onSessionCreated(paramString, paramUser, paramGame, paramList);
		if (this.delegate != null) {
			SessionManagerListener localSessionManagerListener = (SessionManagerListener)this.delegate;
			localSessionManagerListener.onSessionCreated(paramString, paramUser, paramGame, paramList);
		}
		delegateOnComplete();
	}
}
