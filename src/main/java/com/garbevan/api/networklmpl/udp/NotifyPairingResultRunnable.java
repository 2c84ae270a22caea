/*
 * Delivers a pairing and its round-trip time to the controller's pairing listener while holding
 * the controller's lock; when no listener is set, the result is dropped.
 */
package com.garbevan.api.networklmpl.udp;

class NotifyPairingResultRunnable implements Runnable {
    NotifyPairingResultRunnable(UDPController udpcontroller, Pairing pairing1, int rtt) {
        controller = udpcontroller;
        pair = pairing1;
        resultRtt = rtt;
    }

    public void run() {
        synchronized (controller) {
            if (controller.mPairingListener != null)
                controller.mPairingListener.onResult(pair, resultRtt);
            return;
        }
    }

    final UDPController controller;
    final private Pairing pair;
    final private int resultRtt;
}
