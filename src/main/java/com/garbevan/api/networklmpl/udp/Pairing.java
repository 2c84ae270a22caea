/*
 * Pairs a pairing ID with the matched peer; toString reads the peer's address, port and user, so
 * peer and its user must be set.
 */
package com.garbevan.api.networklmpl.udp;

public class Pairing {
    public String pairingID;
    public InternetMatchManager.InternetPeer peer;
    
    public String toString() {
        return String.format("ID: %s Peer:%s:%d User:%s:%d", pairingID, peer.getAddress(),peer.getUdpPort(), peer.getUser().publicSessionId, peer.getUser().getUserId());
    }
}
