/*
 * Callbacks that GarbevanCore sends to listeners registered by key when a session is created,
 * reactivated or destroyed.
 */
package com.garbevan;

/**
 * @exclude
 */
public interface GarbevanCoreListener {

	public void onSessionActivated();
	
	public void onSessionCreated();
	
	public void onSessionDestroyed();
	
	public void onSessionInactivated();
	
}
