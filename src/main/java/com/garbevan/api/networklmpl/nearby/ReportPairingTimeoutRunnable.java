/*
 * Reports a pairing timeout to the room update listener without checking or clearing any state.
 */
package com.garbevan.api.networklmpl.nearby;

class ReportPairingTimeoutRunnable implements Runnable {
	final NearbyManager.MyConnectionManagerListener outer;

	ReportPairingTimeoutRunnable(NearbyManager.MyConnectionManagerListener outer) {
		this.outer = outer;
	}

	public void run() {
		outer.nearbyManager.mRoomUpdateListener.onPairingProcessingTimeout();
	}
}
