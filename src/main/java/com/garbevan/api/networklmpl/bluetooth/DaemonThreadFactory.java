package com.garbevan.api.networklmpl.bluetooth;

import java.util.concurrent.ThreadFactory;

/**
 * Makes the threads of a socket's reader and packet handlers daemon threads, so that an open
 * socket does not keep the process alive.
 */
public class DaemonThreadFactory implements ThreadFactory {
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r);
        thread.setDaemon(true);
        return thread;
    }
}
