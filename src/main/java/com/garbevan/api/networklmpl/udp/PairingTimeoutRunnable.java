/*
 * Deferred check run later on a handler: if the controller's mIsPairingTimeout is still true when
 * it runs, the pairing listener gets onFailure, or a warning is logged when none is set; otherwise
 * it does nothing.
 */
package com.garbevan.api.networklmpl.udp;

import com.garbevan.devel.PNLog;

class PairingTimeoutRunnable implements Runnable {
    PairingTimeoutRunnable(UDPController udpcontroller) {
        controller = udpcontroller;
    }

    public void run() {
        if (controller.mIsPairingTimeout) {
            if (controller.mPairingListener != null) {
                PNLog.w("Pairing Timeout. Call onFailure");
                controller.mPairingListener.onFailure("Pairing failed.");
                return;
            } else {
                PNLog.w("unset pairingListener");
                return;
            }
        }
    }

    final UDPController controller;
}
