package com.garbevan.api.networklmpl.bluetooth;

import java.io.IOException;

/**
 * Reads the Bluetooth input stream in a loop while the owning socket is open. Each read is parsed
 * as exactly one packet, and a packet that parses is queued on the owner's callback task.
 */
class AsyncBluetoothSocket$Reader implements Runnable {
    final AsyncBluetoothSocket owner;


    public AsyncBluetoothSocket$Reader(AsyncBluetoothSocket asyncBluetoothSocket, PacketEventListener listener) {
        this.owner = asyncBluetoothSocket;
    }


    public void run() {
        // One buffer is reused for every read, which works because pack copies both the address
        // and the payload out of it.
        byte[] buf = new byte[this.owner.PACKET_SIZE];
        while (this.owner.isOpen) {
            try {
                int read = this.owner.socket.getInputStream().read(buf);
                // End of stream is turned into an IOException so it follows the same shutdown path
                // as a real read error.
                if (read < 0) {
                    throw new IOException("end of stream");
                }
                BluetoothPacket packet = BluetoothPacket.pack(buf, 0, read);
                if (packet != null) {
                    this.owner.callback.addToQueue(packet);
                }
            } catch (IOException e) {
                // Errors after close are ignored, which covers the read failing because close shut
                // the socket.
                if (this.owner.isOpen) {
                    this.owner.handleIOException(e);
                }
            }
        }
    }
}
