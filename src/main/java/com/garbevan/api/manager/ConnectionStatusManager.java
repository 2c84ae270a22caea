/*
 * Keeps two separate registries of connection listeners, one for device status and one for TCP
 * status. Each is keyed by session name, so a session has at most one listener of each kind. The
 * call methods pass a boolean to every listener of one kind, in HashMap iteration order, which is
 * unspecified.
 */
package com.garbevan.api.manager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ConnectionStatusManager {

	private Map deviceStatusListeners;
	private Map tcpStatusListeners;
	
	public ConnectionStatusManager()
	{
		deviceStatusListeners = new HashMap();
		tcpStatusListeners = new HashMap();
	}
	
	/**
	 * Null names or listeners are ignored, and registering a name again replaces its listener.
	 */
	public void addDeviceStatusListener(String sessionName, ConnectionStatusManagerListener listener) {
		
		if ( sessionName != null && listener != null )
		{
			if ( deviceStatusListeners.containsKey(sessionName) ) {
				deviceStatusListeners.remove(sessionName);
			}
			deviceStatusListeners.put(sessionName, listener);
		}
	}

	public void addTCPStatusListener(String sessionName, ConnectionStatusManagerListener listener) {

		if ( sessionName != null && listener != null )
		{
			if ( tcpStatusListeners.containsKey(sessionName) ) {
				tcpStatusListeners.remove(sessionName);
			}
			tcpStatusListeners.put(sessionName, listener);
		}
	}

	/**
	 * A listener must not add or delete entries in this same map from its callback, since changing
	 * a HashMap during iteration throws ConcurrentModificationException.
	 */
	public void callDeviceStatusListeners(boolean connection) {
		Iterator iter = deviceStatusListeners.values().iterator();
		while(iter.hasNext())
		{
			ConnectionStatusManagerListener listener = (ConnectionStatusManagerListener)iter.next();
			listener.onConnectionStatusUpdate( connection );
		}
	}

	public void callTCPStatusListeners(boolean connection) {
		Iterator iter = tcpStatusListeners.values().iterator();
		while(iter.hasNext())
		{
			ConnectionStatusManagerListener listener = (ConnectionStatusManagerListener)iter.next();
			listener.onConnectionStatusUpdate( connection );
		}
	}
	
	/**
	 * Deleting an unknown name does nothing.
	 */
	public void deleteDeviceStatusListener( String sessionName )
	{
		if ( sessionName != null )
		{
			deviceStatusListeners.remove( sessionName );
		}
	}
	
	public void deleteTCPStatusListener( String sessionName )
	{
		if ( sessionName != null )
		{
			tcpStatusListeners.remove( sessionName );
		}
	}
}
