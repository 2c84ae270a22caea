package com.garbevan;

import com.garbevan.api.manager.NullDeviceManagerListener;

import java.util.List;

/**
 * Finishes a user switch once the device transfer for the new session is done. It keeps the
 * session, user, game and splash list that SwitchUserListener captured. On success it replays them
 * into the controller's mPNCoreSessionManagerListener as a created session, then signals a user
 * update. A failure or exception reaches mGarbevanListener, and also mGameGarbevanListener when
 * that is a different object.
 */
class SwitchUserDeviceTransferListener extends NullDeviceManagerListener {
	final SwitchUserListener switchListener;
	private final String session;
	private final User user;
	private final Game game;
	private final List splashes;

	SwitchUserDeviceTransferListener(SwitchUserListener paramSwitchUserListener, String paramString, User paramUser, Game paramGame, List paramList)
	{
		super();
		this.switchListener = paramSwitchUserListener;
		this.session = paramString;
		this.user = paramUser;
		this.game = paramGame;
		this.splashes = paramList;
	}

	public void onException(Exception paramException) {
		GarbevanController localGarbevanController = this.switchListener.controller;
		// The identity check means the game's listener hears an event only once when both fields
		// hold the same listener.
		if (localGarbevanController.mGarbevanListener != localGarbevanController.mGameGarbevanListener)
			localGarbevanController.mGameGarbevanListener.onException(paramException);
		localGarbevanController.mGarbevanListener.onException(paramException);
	}

	public void onFailure(GarbevanError paramGarbevanError)
	{
		GarbevanController localGarbevanController = this.switchListener.controller;
		if (localGarbevanController.mGarbevanListener != localGarbevanController.mGameGarbevanListener)
			localGarbevanController.mGameGarbevanListener.onFailure(paramGarbevanError);
		localGarbevanController.mGarbevanListener.onFailure(paramGarbevanError);
	}

	public void onTransferSuccess()
	{
		GarbevanController localGarbevanController = this.switchListener.controller;
		// The new session is handed on only after the transfer succeeds, and onUserUpdate follows
		// it.
		localGarbevanController.mPNCoreSessionManagerListener.onSessionCreated(this.session, this.user, this.game, this.splashes);
		localGarbevanController.mGarbevanListener.onUserUpdate();
	}
}
