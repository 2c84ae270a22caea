/*
 * Callbacks an AsyncUdpSocket uses to deliver a received packet or report a failure.
 */
package com.garbevan.api.networklmpl.udp.lib;

public interface AsyncUdpSocketListener {
    public abstract void onFaild(Exception exception, AsyncUdpSocket udpsocket);

    public abstract void onReceive(UDPPacket udppacket, AsyncUdpSocket udpsocket);
}
