/*
 * Reports a pairing timeout to the room update listener without checking or clearing any state.
 */
package com.garbevan.api.networklmpl.nearby;

class NearbyManager$MyConnectionManagerListener$4 implements Runnable {
	final NearbyManager.MyConnectionManagerListener outer;

	NearbyManager$MyConnectionManagerListener$4(NearbyManager.MyConnectionManagerListener outer) {
		this.outer = outer;
	}

	public void run() {
		outer.nearbyManager.mRoomUpdateListener.onPairingProcessingTimeout();
	}
}
