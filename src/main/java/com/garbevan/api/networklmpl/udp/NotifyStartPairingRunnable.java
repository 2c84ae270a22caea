/*
 * Tells the controller's pairing listener that pairing has started, holding the controller's lock;
 * does nothing if no listener is set.
 */
package com.garbevan.api.networklmpl.udp;

class NotifyStartPairingRunnable implements Runnable {
    NotifyStartPairingRunnable(UDPController udpcontroller) {
        controller = udpcontroller;
    }

    public void run() {
        synchronized (controller) {
            if (controller.mPairingListener != null)
                controller.mPairingListener.onStartPairing();
            return;
        }
    }

    final UDPController controller;
}
