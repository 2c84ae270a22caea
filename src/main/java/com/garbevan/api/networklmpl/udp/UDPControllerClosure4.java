package com.garbevan.api.networklmpl.udp;

class UDPControllerClosure4 implements Runnable {
    UDPControllerClosure4(UDPController udpcontroller) {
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
