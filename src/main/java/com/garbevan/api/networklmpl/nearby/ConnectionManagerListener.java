/*
 * Callbacks through which the connection layer reports room updates, join and game-start results,
 * peer disconnects and leaves, received data and match end; ConnectionManager itself calls the
 * join-failed, disconnect, game-start and finish callbacks.
 */
package com.garbevan.api.networklmpl.nearby;

import com.garbevan.User;

import java.util.ArrayList;

public interface ConnectionManagerListener {
	public void onUpdateRoom(int roomMin, int roomMax, ArrayList members); 
	public void onRoomJoinSuccess(int memberCount, int roomMin, int roomMax);
	public void onRoomJoinFailed();
	public void onDisconnect(String addressDisconnected);
	public void onLeave(String from);
	public void onGameStartSuccess();
	public void onGameStartFailed(); 
	public void onFinish();
	public void onReceiveData(String from, byte[] data);
	public void onHostLeave();
	public void onJoinedMember(User user, String macAddress);
}
