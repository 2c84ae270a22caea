/*
 * Holds one datagram's bytes in an array from ByteArrayPool, with its address, port, valid byte
 * count and a ttl defaulting to 64. unpack and pack convert to and from DatagramPacket.
 */
package com.garbevan.api.networklmpl.udp.lib;

import com.garbevan.api.util.ByteArrayPool;

import java.net.DatagramPacket;
import java.net.InetAddress;

public class UDPPacket {
    public byte data[];
    public int length;
    public InetAddress ipv4;
    public int port;
    public int ttl;

    public UDPPacket() {
        ttl = 64;
        data = null;
        length = 0;
        data = ByteArrayPool.getByteArray();
    }

    public UDPPacket(InetAddress inetaddress, int port, byte bytes[], int length, int ttl) {
        this(inetaddress, port, bytes, 0, length, ttl);
    }

    public UDPPacket(InetAddress inetaddress, int port, byte bytes[], int offset, int length, int ttl) {
        this.ttl = 64;
        data = null;
        this.length = 0;
        ipv4 = inetaddress;
        this.port = port;
        this.ttl = ttl;
        this.length = length;
        data = ByteArrayPool.getByteArray();
        // Copies length bytes starting at offset, so the source buffer can be reused; a length
        // larger than the pooled array makes arraycopy throw.
        System.arraycopy(bytes, offset, data, 0, length);
    }

    public static UDPPacket unpack(DatagramPacket datagrampacket) {
        return new UDPPacket(datagrampacket.getAddress(), datagrampacket.getPort(), datagrampacket.getData(), datagrampacket.getOffset(), datagrampacket.getLength(), 64);
    }

    /**
     * Sends the first length bytes of data, passing the array itself rather than a copy.
     */
    public DatagramPacket pack() {
        return new DatagramPacket(data, length, ipv4, port);
    }
}
