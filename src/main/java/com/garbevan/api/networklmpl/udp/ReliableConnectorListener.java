/*
 * Callbacks for one reliable connection; ReliableConnector.recv calls onReceiveData once per data
 * packet, in sequence order.
 */
package com.garbevan.api.networklmpl.udp;

interface ReliableConnectorListener {

	public abstract void onConnectionFaild(InternetMatchManager.InternetPeer peer);

	public abstract void onReceiveData(InternetMatchManager.InternetPeer peer, P2PPacket packet);

	public abstract void onDisconnect(InternetMatchManager.InternetPeer peer);

}
