/*
 * Posted when a peer leaves the room. If the departed peer was found, every registered game
 * session listener is told of the disconnect, with this manager as the session. If no peer matched
 * the address, it only logs a warning naming that address.
 */
package com.garbevan.api.networklmpl.nearby;

import com.garbevan.GameSessionListener;
import com.garbevan.devel.PNLog;

import java.util.Collection;

class NotifyPeerLeftRunnable implements Runnable {
	final NearbyManager.MyConnectionManagerListener outer;
	private final NearbyManager.NearbyPeer leftPeer;
	private final String address;

	NotifyPeerLeftRunnable(NearbyManager.MyConnectionManagerListener outer,
			NearbyManager.NearbyPeer leftPeer, String address) {
		this.outer = outer;
		this.leftPeer = leftPeer;
		this.address = address;
	}

	public void run() {
		if (leftPeer != null) {
			for (GameSessionListener listener : (Collection<GameSessionListener>)
					outer.nearbyManager.mGameSessionListeners.values()) {
				listener.onDisconnect(outer.nearbyManager, leftPeer);
			}
		} else {
			PNLog.w(address + "'s peer isn't found.");
		}
	}
}
