/*
 * Posted to report a pairing failure: it clears the controller's timeout flag outside the lock,
 * then, holding the controller's lock, tells the pairing listener if one is set.
 */
package com.garbevan.api.networklmpl.udp;

class NotifyPairFailRunnable implements Runnable {
    NotifyPairFailRunnable(UDPController udpcontroller) {
        controller = udpcontroller;
    }

    public void run() {
        controller.mIsPairingTimeout = false;
        synchronized (controller) {
            if (controller.mPairingListener != null)
                controller.mPairingListener.onFailure("Pairing failed.");
            return;
        }
    }

    final UDPController controller;
}
