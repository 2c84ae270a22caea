/*
 * Callbacks a reliable connection raises for an internet peer: failure to connect, disconnection,
 * and arrival of a data packet with the peer it came from.
 */
package com.garbevan.api.networklmpl.udp;

public interface InternetMatchManager$InternetReliableConnectorListener {

    void onConnectionFaild(InternetMatchManager$InternetPeer peer);

    void onDisconnect(InternetMatchManager$InternetPeer peer);

    void onReceiveData(InternetMatchManager$InternetPeer peer, P2PPacket packet);
}
