/*
 * Deferred step of the punch-request sequence: it calls back into the controller's
 * requestPunchMessage with the same pairing, connection, handler and delay, but a count one lower.
 */
package com.garbevan.api.networklmpl.udp;

import android.os.Handler;

class RepeatPunchRequestRunnable implements Runnable {
    RepeatPunchRequestRunnable(UDPController udpcontroller, Pairing pairing1, UDPConnection udpconnection, Handler handler1, int counter1, int delay1) {
        controller = udpcontroller;
        pair = pairing1;
        connection = udpconnection;
        handler = handler1;
        counter = counter1;
        delay = delay1;
    }

    public void run() {
        // Built with counter 8 and delay 300, it calls requestPunchMessage with 7 and 300.
        controller.requestPunchMessage(pair, connection, handler, counter - 1, delay);
    }

    final UDPController controller;
    final private int counter;
    final private int delay;
    final private Pairing pair;
    final private Handler handler;
    final private UDPConnection connection;
}
