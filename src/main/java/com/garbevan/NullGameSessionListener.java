/*
 * Implements GameSessionListener with empty callbacks, so a subclass overrides only the session
 * events it needs and the rest do nothing.
 */
package com.garbevan;

/**
 * Null class used to override only specific methods of the GameSessionListener
 */
public class NullGameSessionListener implements GameSessionListener {

    @Override
    public void onAvailable(Session session) {
    }

	@Override
	public void onDisconnect(Session session, Peer peer) {
	}

	@Override
	public void onFailure(Session session, Peer peer, String error) {
	}

	@Override
	public void onGameSessionClosed() {
	}

	@Override
	public void onMatchFinished(GameSet gameSet) {
	}

	/**
	 * Received bytes are dropped unread unless a subclass overrides this.
	 */
	@Override
	public void onReceive(Session session, byte[] data, Peer peer) {
	}

	@Override
	public void onRestart(Session session) {
	}

	@Override
	public void onStart(Session session) {
	}
}
