/*
 * Callbacks for match-session events: match start success or failure, game session start, peers
 * joining or leaving, session deletion, match finish with elapsed seconds, errors and
 * disconnection.
 */
package com.garbevan.api.networklmpl.tcp.event;

import com.garbevan.api.networklmpl.udp.InternetMatchManager;

public interface TCPEventListener {
	public void onMatchFinish(boolean result, int elapsedSeconds, int me);
	public void onError(String message);
	public void onDisconnect(String reason);
	public void onGameSessionStart();
	public void onSessionDelete(String message);
	
	public void onUpdateJoinedUsers();
	
	public void onJoinedUser(InternetMatchManager.InternetPeer peers);
	public void onLeaveUser(InternetMatchManager.InternetPeer peer);

	public void onMatchStartFailed(String message);
	public void onMatchStartSuccess(String message);
}
