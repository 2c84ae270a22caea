/*
 * Pairing-timeout check. If the game-start packet has still not arrived, it clears the room's
 * peers and the heartbeat targets and then reports the timeout to the room update listener.
 * Otherwise it only logs the flag.
 */
package com.garbevan.api.networklmpl.nearby;

import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

class GameStartWaitTimeoutRunnable implements Runnable {
	final NearbyManager.MyConnectionManagerListener outer;

	GameStartWaitTimeoutRunnable(NearbyManager.MyConnectionManagerListener outer) {
		this.outer = outer;
	}

	public void run() {
		PNLog.d(LogFilter.LOCAL_MATCH,
				"Manager hasn't received TYPE_GAME_START ? " + outer.nearbyManager.hasNotReceivedGameStart);
		if (outer.nearbyManager.hasNotReceivedGameStart) {
			outer.nearbyManager.nearbyRoom.clearPeers();
			outer.nearbyManager.heartbeatManager.clearTarget();
			outer.nearbyManager.mRoomUpdateListener.onPairingProcessingTimeout();
		}
	}
}
