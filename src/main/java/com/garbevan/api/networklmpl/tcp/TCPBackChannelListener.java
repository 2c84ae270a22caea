/*
 * Receives a TCP connection's connect, incoming line, error and disconnect events.
 */
package com.garbevan.api.networklmpl.tcp;

public interface TCPBackChannelListener {

	public void onConnect(TCPConnection connection);
	public void onError(String message);
	public void onReceive(String message, TCPConnection connection);
	public void onDisconnect(String message);
	
}
