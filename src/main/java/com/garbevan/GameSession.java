/*
 * Abstract contract for a running match. Listeners are registered under a string target key and
 * removed by that key or all at once. Byte payloads go to every peer or to a chosen collection
 * over a given Session.ConnectionType. Rematch requests report to a single RematchListener, and
 * finishMatch takes the GameSet of per-user grades and scores.
 */
package com.garbevan;

import com.garbevan.api.networklmpl.udp.RematchListener;

import java.util.Collection;
import java.util.List;

public abstract class GameSession implements Session {

	public abstract void registerGameSessionListener(String target, GameSessionListener sessionListener);
	public abstract void removeListener(String target);
	public abstract void removeAllListener();
	
	public abstract void startGameSession();
	public abstract void closeGameSession();
	
	public abstract void setRematchListener(RematchListener listener);
	public abstract void sendRematchRequest(boolean rematch);
	
	/**
	 * Returns a boolean so callers can tell whether the payload was handed off.
	 */
	public abstract boolean send(byte[] data, Session.ConnectionType type);
	public abstract boolean send(byte[] data, Collection peers, Session.ConnectionType type);
	
	public abstract long getElapsedTimeMillis();
	
	public abstract boolean isInternetMatch();
    
	public abstract void finishMatch(GameSet scoreBoard);
	
	public abstract void disconnectPeer(Peer peer);
	
	public abstract int getLobbyId();
	
	public abstract List getPeers();
	
	public abstract List peerList();
	
	public abstract Collection getGameSessionListeners();
	public abstract void disconnect();
	public abstract int getRematchTableSize();
	public abstract void waitForRematch(int time);
	
}
