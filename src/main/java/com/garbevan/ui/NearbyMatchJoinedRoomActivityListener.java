/*
 * Callbacks for the outcome of joining a nearby match room.
 */
package com.garbevan.ui;

public interface NearbyMatchJoinedRoomActivityListener {
	public void onPairingFailed(String failedMessage);
	public void onJoinSuccess();
	public void onJoinFailed();
	public void onHostLeave();
}
