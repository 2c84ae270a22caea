/*
 * Callbacks for a pairing attempt: its start, each result with a count, the final peer, a failure
 * message and a timeout.
 */
package com.garbevan.api.networklmpl.udp;

import com.garbevan.Peer;

public interface PairingListener {
    public void onStartPairing();
    public void onResult(Pairing pair, int count);
    public void onDone(Peer peer);
    public void onFailure(String message);
    public void onTimeout();
}
