/*
 * Callbacks for room member, match start, timeout and rematch events.
 */
package com.garbevan.ui;

public interface RoomUpdateListener {
	public void onUpdateRoomMembers();
	public void onGameStart();
	public void onMatchStarted();
	public void onMatchStartTimeout();
	public void onSynchronousProcessingTimeout();
	public void onPairingProcessingTimeout();
	public void onShowRematchDialog();
	public void onRematchCancel();
	public void onRematchOk();
}
