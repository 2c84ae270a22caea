/*
 * Mutable record handed to Native.RecvFrom; its address, port and length are read back afterwards.
 */
package com.garbevan.api.jni.socket;

public class NativePacketStructure {
    public byte[] address;
    public byte[] data;
    public int length;
    public int port;
    public int ttl;

    public NativePacketStructure() {
        // Four bytes, the size of an IPv4 address.
        this.address = new byte[4];
    }
}
