/*
 * Delivers received bytes to every game session listener. The sending peer is looked up by address
 * in the room's peer map when the runnable runs, not when it is posted, so it is null when the
 * address is no longer in the room.
 */
package com.garbevan.api.networklmpl.nearby;

import com.garbevan.GameSessionListener;
import com.garbevan.Peer;

import java.util.Collection;

class DeliverReceivedDataRunnable implements Runnable {
	final NearbyManager.MyConnectionManagerListener outer;
	private final String address;
	private final byte[] data;

	DeliverReceivedDataRunnable(NearbyManager.MyConnectionManagerListener outer, String address,
			byte[] data) {
		this.outer = outer;
		this.address = address;
		this.data = data;
	}

	public void run() {
		Peer peer;
		peer = (Peer) outer.nearbyManager.nearbyRoom.getPeers().get(address);
		for (GameSessionListener listener : (Collection<GameSessionListener>) outer.nearbyManager.mGameSessionListeners.values()) {
			listener.onReceive(outer.nearbyManager, data, peer);
		}
	}
}
