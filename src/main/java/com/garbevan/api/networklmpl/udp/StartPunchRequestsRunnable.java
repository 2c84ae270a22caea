/*
 * Deferred first step of the punch requests: it calls the controller's requestPunchMessage with
 * the captured pairing, connection and handler and the fixed start values 8 and 300.
 */
package com.garbevan.api.networklmpl.udp;

import android.os.Handler;

class StartPunchRequestsRunnable implements Runnable {
    StartPunchRequestsRunnable(UDPController udpcontroller, Pairing pairing1, UDPConnection udpconnection, Handler handler1) {
        controller = udpcontroller;
        pair = pairing1;
        connection = udpconnection;
        handler = handler1;
    }

    public void run() {
        // RepeatPunchRequestRunnable passes the same 300 on and lowers the 8 by one on each run.
        controller.requestPunchMessage(pair, connection, handler, 8, 300);
    }

    final UDPController controller;
    final private Handler handler;
    final private Pairing pair;
    final private UDPConnection connection;
}
