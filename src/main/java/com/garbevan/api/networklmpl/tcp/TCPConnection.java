/*
 * Minimal handle for sending lines over, querying and closing a TCP connection.
 */
package com.garbevan.api.networklmpl.tcp;

public interface TCPConnection {

	public void sendMessage(String message);
	public String getAddress();
	public int getPort();
	public void close();
	
}
