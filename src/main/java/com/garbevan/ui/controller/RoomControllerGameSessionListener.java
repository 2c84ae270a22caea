package com.garbevan.ui.controller;

import com.garbevan.GameSessionListener;
import com.garbevan.GameSet;
import com.garbevan.GarbevanController;
import com.garbevan.NullGameSessionListener;
import com.garbevan.Peer;
import com.garbevan.Session;
import com.garbevan.ui.RoomUpdateListener;
import com.garbevan.ui.controller.MatchController.MatchState;

/**
 * Registered by the room controllers with the match managers, it hands each event of the game
 * session on to the game's listener (Garbevan.setGameSessionListener). When an internet game
 * session starts, the room's update listener (the room controller) hears onGameStart first, which
 * closes the dashboard; NearbyManager tells its own listener before the session listeners.
 */
class RoomControllerGameSessionListener implements GameSessionListener {

	/** The game's listener, or one that does nothing while the game has set none. */
	private static GameSessionListener game() {
		GameSessionListener listener = GarbevanController.getInstance().getGameSessionListener();
		return listener != null ? listener : new NullGameSessionListener();
	}

	@Override
	public void onAvailable(Session session) {
		game().onAvailable(session);
	}

	@Override
	public void onStart(Session session) {
		RoomUpdateListener listener = GarbevanController.getInstance().getRoomUpdateListener();
		if (MatchController.getState() == MatchState.Internet && listener != null) {
			listener.onGameStart();
		}
		game().onStart(session);
	}

	@Override
	public void onRestart(Session session) {
		game().onRestart(session);
	}

	@Override
	public void onReceive(Session session, byte[] data, Peer peer) {
		game().onReceive(session, data, peer);
	}

	@Override
	public void onFailure(Session session, Peer peer, String reason) {
		game().onFailure(session, peer, reason);
	}

	@Override
	public void onDisconnect(Session session, Peer peer) {
		game().onDisconnect(session, peer);
	}

	@Override
	public void onMatchFinished(GameSet result) {
		game().onMatchFinished(result);
	}

	@Override
	public void onGameSessionClosed() {
		game().onGameSessionClosed();
	}
}
