package com.garbevan;

import com.garbevan.api.manager.ManagerListener;
import com.garbevan.api.manager.NullRoomManagerListener;
import com.garbevan.api.manager.RoomManagerListener;
import com.garbevan.api.networklmpl.udp.InternetMatchManager;
import com.garbevan.api.networklmpl.udp.UDPController;
import com.garbevan.devel.PNLog;

/**
 * Handles the creation of an internet room. With a self peer, it marks that peer as the room's
 * owner and forwards the success. Without one, it reports a failure and starts a NAT check for the
 * controller's current session. In both cases delegateOnComplete runs last, and other callbacks
 * keep NullRoomManagerListener's handling of the given ManagerListener.
 */
class CreateInternetRoomListener extends NullRoomManagerListener {
	final GarbevanController controller;
	private final RoomManagerListener aListener;

	CreateInternetRoomListener(GarbevanController paramGarbevanController, ManagerListener paramManagerListener, RoomManagerListener paramRoomManagerListener)
	{
		super(paramManagerListener);
		this.controller = paramGarbevanController;
		this.aListener = paramRoomManagerListener;
	}

	public void onRoomCreateSuccess(InternetMatchManager.InternetRoom paramInternetRoom) {
		Peer localPeer = UDPController.getSelfPeer();
		if (localPeer != null) {
			// The owner flag is set before the listener hears of the room.
			localPeer.setIsOwer(true);
			this.aListener.onRoomCreateSuccess(paramInternetRoom);
		} else {
			PNLog.e("peer is null");
			// The error carries code -1 with the same text in all three message fields.
			GarbevanError localGarbevanError = new GarbevanError(null, -1, "Peer is null", "Peer is null", "Peer is null");
			this.aListener.onFailure(localGarbevanError);
			this.controller.mNATChecker.startNatCheck(GarbevanController.getSessionID());
		}
		delegateOnComplete();
	}
}
