package com.garbevan.api.networklmpl.bluetooth;

import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

/**
 * Hands received packets from the reader to the socket's delegate. It is submitted as a task on
 * the socket's executor, and the reader feeds it through addToQueue. The owner is also passed as
 * the listener to the PacketHandler superclass.
 */
class AsyncBluetoothSocket$Callback extends PacketHandler {
    final AsyncBluetoothSocket owner;

    public AsyncBluetoothSocket$Callback(AsyncBluetoothSocket asyncBluetoothSocket, PacketEventListener listener) {
        super(listener);
        this.owner = asyncBluetoothSocket;
    }


    public void handlePacket(BluetoothPacket packet) {
        // Only non-data packets are logged, and only when the LOCAL_PACKET filter is enabled.
        if (LogFilter.LOCAL_PACKET.IsEnabled() && packet.getPacketType() != PacketType.TYPE_DATA) {
            PNLog.d(LogFilter.LOCAL_PACKET, "Receive " + packet.toString());
        }
        this.owner.delegate.onReceive(packet);
    }
}
