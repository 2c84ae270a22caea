/*
 * Runs a background thread that keeps a session alive. Every 10 seconds it checks whether no
 * request has been sent for more than 30 seconds and, if touching is enabled, asks the session
 * manager to touch the session. The result arrives in LocalSessionManagerListener, which sets
 * isAvailable and notifies the listeners registered here. finishTouch ends the loop by clearing
 * http.
 */
package com.garbevan.api.networklmpl.http;

import com.garbevan.GarbevanController;
import com.garbevan.api.tasks.JsonTask;

import java.util.HashMap;

public class HttpEventObserver extends Thread  {

	//***************************************************
	//
	// Static fields
	//
	//***************************************************
	private static final int DELAY_TIME = 1000 * 30;

	//***************************************************
	//
	// Package fields
	//
	//***************************************************
	volatile boolean isAvailable;
	HashMap subsets;

	//***************************************************
	//
	// Private fields
	//
	//***************************************************
	private String session;
	private volatile HTTPService http;

	//***************************************************
	//
	// Methods
	//
	//***************************************************
	public HttpEventObserver( HTTPService http , String session ) {
		this.session = session;
		this.http = http;
		this.isAvailable = true;
		subsets = new HashMap();

	}

	/**
	 * Example: a last request 25,000 ms ago gives false, and one 31,000 ms ago gives true.
	 */
	private boolean chkLastRequestTime() {

		final long diff = System.currentTimeMillis() - JsonTask.lastHttpRequestTime;
		return ( diff > DELAY_TIME );

	}

	public synchronized void finishTouch() {

		stopTouch();
		session = null;
		http = null;
		subsets.clear();
	}

	/**
	 * Register the listener for Http connection event.
	 */
	public void registerListener( String id, HttpEventObserverListener listener ) {

		// Registering again under the same id replaces the earlier listener.
		subsets.put( id, listener );
	}

	@Override
	public void run() {

		// The loop ends only once http becomes null; an interrupted sleep is logged and polling
		// goes on.
		while ( http != null ) {
			try {
				Thread.sleep( 10 * 1000 );// 10000ms
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if ( isAvailable && chkLastRequestTime() ) {
				GarbevanController.getInstance().getSessionManager().touch( session, new LocalSessionManagerListener( this ) );
			}
		}
	}

	public synchronized void startTouch() {

		this.isAvailable = true;
	}

	public synchronized void stopTouch() {

		this.isAvailable = false;
	}
}
