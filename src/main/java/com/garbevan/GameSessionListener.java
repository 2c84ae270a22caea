/*
 * Callback interface a game implements to follow one match. It covers the session becoming
 * available, the start and any restart, incoming byte payloads, peer departures and failures, and
 * then the final GameSet and the closing of the session. Most callbacks receive the Session
 * involved, so one listener can serve more than one session; onMatchFinished carries the grades
 * and scores built with GameSet, and onGameSessionClosed takes no arguments.
 */
package com.garbevan;

/**
 * <p>Delegate to receive messages from the match.</p>
 * <p>The delegate must handle the following callback scenarios.</p>
 * <ul>
 * <li>{@link #onAvailable(Session)}<br>
 * Match session found</li>
 * <li>{@link #onStart(Session)}<br>
 * Start match</li>
 * <li>{@link #onRestart(Session)}<br>
 * Restart match</li>
 * <li>{@link #onReceive(Session, byte[], Peer)}<br>
 * Receive data</li>
 * <li>{@link #onDisconnect(Session, Peer)}<br>
 * Receive a message that your opponent has exited the match.</li>
 * <li>{@link #onFailure(Session, Peer, String)}<br>
 * Receive a failure message</li>
 * <li>{@link #onMatchFinished(GameSet)}<br>
 * Receive the results of the match as a {@link GameSet}.</li>
 * <li>{@link #onGameSessionClosed()}<br>
 * The game session was closed</li>
 * </ul>
 */
public interface GameSessionListener {

	/**
	 * Callback method for when the match session is found.
	 * @param session The established session
	 */
    public void onAvailable(Session session);
    
	/**
	 * Callback method for when the match starts.
	 * @param session The established session
	 */
	public void onStart(Session session);

    /**
     * Takes the restarted session in the same way as onStart; every implementation must supply it
     * alongside the other callbacks.
     */
    public void onRestart(Session session); 
	
	/**
     * Callback method to receive data.
     * @param session Session instance to receive data
     * @param peer Peer instance of the data sender
     */
	public void onReceive(Session session, byte[] data, Peer peer);

	/**
	 * Callback method for when the match fails.
	 * @param session Session instance that failed
	 * @param peer Peer instance related to the failure
	 * @param reason Failure message
	 */
	public void onFailure(Session session, Peer peer, String reason);

	/**
	 * Callback method to confirm disconnection with another user.
	 * @param session Session instance that was disconnected
	 * @param peer Peer instance that was disconnected
	 */
	public void onDisconnect(Session session, Peer peer);

	/**
	 * Callback method to notify that the match session is finished.
	 * @param result result
	 */
    public void onMatchFinished(GameSet result);

    /**
     * Callback method when the game session is closed.
     */
    public void onGameSessionClosed();
}
