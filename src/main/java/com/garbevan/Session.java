/*
 * Contract for a running game session: sending bytes to every peer or to chosen peers over
 * reliable or unreliable delivery, listing peers, timing the session, finishing a match and
 * closing.
 */
package com.garbevan;

import java.util.Collection;
import java.util.List;

public interface Session {

	public enum ConnectionType {

		/**
		 * 信頼性のある接続
		 */
		Reliable,

		/**
		 * 信頼性のない接続
		 */
		Unreliable

	}

	public boolean send(byte[] data, ConnectionType type);

	public boolean send(byte[] data, Collection peers, ConnectionType type);

	public List getPeers();

	public long getElapsedTimeMillis();

	public void finishMatch(GameSet gameSet);

	public void closeGameSession();

	public boolean isInternetMatch();

    public int getLobbyId();
}
