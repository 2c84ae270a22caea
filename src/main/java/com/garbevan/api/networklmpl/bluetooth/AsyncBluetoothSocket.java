/*
 * Wraps a connected BluetoothSocket with three tasks on a cached thread pool: Reader parses
 * incoming bytes into packets, Callback delivers them to the delegate, and Sender writes queued
 * outgoing packets. All of them share the volatile isOpen flag, which close clears first. A
 * background thread then waits for the sender to drain before stopping the tasks and closing the
 * socket. I/O errors from any task go through handleIOException, which closes the socket and then
 * tells the delegate.
 */
package com.garbevan.api.networklmpl.bluetooth;

import android.bluetooth.BluetoothSocket;

import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncBluetoothSocket implements PacketEventListener {
    /**
     * Size of each read, 9 * 1024 = 9216 bytes, so a single incoming packet is limited to that
     * many bytes.
     */
    public final int PACKET_SIZE = 9 * 1024;
    AsyncBluetoothSocketListener delegate;
    BluetoothSocket socket;
    volatile boolean isOpen;
    AsyncBluetoothSocket$Callback callback;
    ExecutorService exec;
    private AsyncBluetoothSocket$Reader reader;
    AsyncBluetoothSocket$Sender sender;

    public AsyncBluetoothSocket(BluetoothSocket socket, AsyncBluetoothSocketListener listener) {
        if (listener == null) {
            throw new NullPointerException("AsyncBluetoothSocketListner is null in AsyncUdpSocket().");
        }
        if (socket == null) {
            throw new NullPointerException("BluetoothSocket is null in AsyncUdpSocket().");
        }
        this.delegate = listener;
        this.socket = socket;
        this.isOpen = true;
        // This object is passed as the PacketEventListener so that handler I/O errors reach
        // handleIOException.
        this.callback = new AsyncBluetoothSocket$Callback(this, this);
        this.reader = new AsyncBluetoothSocket$Reader(this, this);
        this.sender = new AsyncBluetoothSocket$Sender(this, this);
        this.exec = Executors.newCachedThreadPool(new DaemonThreadFactory());
        this.exec.execute(this.callback);
        this.exec.execute(this.reader);
        this.exec.execute(this.sender);
        // Calling shutdown after the three submissions refuses any further tasks but lets the
        // three already submitted keep running.
        this.exec.shutdown();
    }


    /**
     * Returns at once; the socket is actually closed later by the spawned thread, after the sender
     * reports allSent.
     */
    public void close() {
        if (this.isOpen) {
            this.isOpen = false;
            new Thread() {
                public void run() {
                    // Busy-waits with yield, so this thread stays runnable until the queue drains.
                    while (!AsyncBluetoothSocket.this.sender.allSent()) {
                        Thread.yield();
                    }
                    // shutdownNow interrupts the worker threads, and closing the socket then makes
                    // the reader's blocking read fail quietly.
                    AsyncBluetoothSocket.this.exec.shutdownNow();
                    try {
                        AsyncBluetoothSocket.this.socket.close();
                    } catch (IOException e) {
                        PNLog.e("Error occurs when closing socket: " + e.getLocalizedMessage());
                    }
                }
            }.start();
        }
    }

    public boolean connected() {
        return this.isOpen;
    }

    public AsyncBluetoothSocketListener getAsyncBluetoothSocketListener() {
        return this.delegate;
    }


    /**
     * Can be reached from both the reader and the sender; close runs before onFailure, so the
     * delegate sees connected() as false.
     */
    public void handleIOException(IOException e) {
        PNLog.e("Shut down due to I/O exceptions." + e.getLocalizedMessage());
        close();
        this.delegate.onFailure(e, this);
    }

    public void send(BluetoothPacket packet) {
        if (LogFilter.LOCAL_PACKET.IsEnabled() && packet.getPacketType() != PacketType.TYPE_DATA) {
            PNLog.d(LogFilter.LOCAL_PACKET, "Send " + packet.toString());
        }
        if (this.isOpen) {
            // The queued copy is a new packet object, but it shares the caller's data array.
            this.sender.addToQueue(BluetoothPacket.duplicate(packet));
        } else {
            PNLog.e("Socket closed.");
        }
    }
}
