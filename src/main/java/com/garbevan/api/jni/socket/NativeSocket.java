/*
 * Wraps a native datagram socket descriptor and converts DatagramPacket objects to and from Native
 * calls. openDatagramSocket must succeed before the other methods use socketfd.
 */
package com.garbevan.api.jni.socket;

import com.garbevan.api.jni.Native;
import com.garbevan.devel.PNLog;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class NativeSocket {
    /**
     * Reused by every recvfrom call, so concurrent receives on one socket would share it.
     */
    NativePacketStructure structure = new NativePacketStructure();

    int socketfd = 0;

    public void bind(String address, int port) throws UnknownHostException {
        byte[] addr = InetAddress.getByName(address).getHostAddress().getBytes();
        Native.Bind(addr, port, socketfd);
    }

    public void close() {
        Native.Close(socketfd);
    }

    public String getBoundIP() {
        return Native.GetLocalAddress(socketfd);
    }

    public int getBoundPort() {
        return Native.GetLocalPort(socketfd);
    }

    public boolean openDatagramSocket() {
        socketfd = Native.OpenDatagramSocket();
        // A descriptor of 0 is treated as a failed open.
        if (socketfd == 0) return false;
        return true;
    }

    public void recvfrom(DatagramPacket packet) {
        try {
            // The packet's own buffer is handed over, so the received payload is written into it
            // directly.
            structure.data = packet.getData();
            Native.RecvFrom(structure, socketfd);
            packet.setAddress(InetAddress.getByAddress(structure.address));
            packet.setPort(structure.port);
            packet.setLength(structure.length);
        } catch (Throwable t) {
            PNLog.e(t);
            // Any failure is logged and rethrown unchecked, including an address length that
            // getByAddress rejects.
            throw new RuntimeException(t);
        }
    }

    public void sendto(DatagramPacket packet, int ttl) {
        Native.SendTo(ttl, packet.getAddress().getAddress(), packet.getPort(), packet.getData(), packet.getLength(), socketfd);
    }

}
