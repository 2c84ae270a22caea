package com.garbevan.api.networklmpl.udp;

class UDPControllerClosure3 implements Runnable {
    UDPControllerClosure3(UDPController udpcontroller) {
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
