package com.garbevan.api.networklmpl.bluetooth;

import com.garbevan.devel.PNLog;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes queued packets to the Bluetooth output stream, one packet's unpack bytes per write
 * followed by a flush. A write failure is reported to the listener, which is the owning socket,
 * and the socket is then closed.
 */
class AsyncBluetoothSocket$Sender extends PacketHandler {
    final AsyncBluetoothSocket owner;


    public AsyncBluetoothSocket$Sender(AsyncBluetoothSocket asyncBluetoothSocket, PacketEventListener listener) {
        super(listener);
        this.owner = asyncBluetoothSocket;
    }


    public boolean allSent() {
        // True only once the socket has been marked closed and the handler reports its work done;
        // the closing thread spins on this before shutting down.
        return !this.owner.isOpen && jobDone();
    }


    public void handlePacket(BluetoothPacket packet) {
        try {
            OutputStream out = this.owner.socket.getOutputStream();
            out.write(packet.unpack());
            out.flush();
        } catch (IOException e) {
            PNLog.e("Sender error");
            this.listener.handleIOException(e);
            // Calling close again is harmless, because close only acts while isOpen is still true.
            this.owner.close();
        }
    }
}
