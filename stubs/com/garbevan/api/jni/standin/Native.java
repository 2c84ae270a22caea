/*
 * Stand-in for the native library "plugins" that the SDK's com/garbevan/api/jni/Native.java binds
 * through JNI: the library isn't there, so this Java class takes that file's place in the build with
 * the calls that MiscUtil and NativeSocket make, done with java.nio.file and java.net. Sockets are
 * numbered from 1 (0 tells a failed open); results below 0 tell a failure. A unicast datagram's time
 * to live can't be set from Java, so SendTo's ttl isn't applied.
 */
package com.garbevan.api.jni;

import com.garbevan.api.jni.socket.NativePacketStructure;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class Native {
    private static final Map<Integer, DatagramSocket> sockets = new HashMap<Integer, DatagramSocket>();
    private static int lastSocketfd = 0;

    private static synchronized DatagramSocket socket(int socketfd) throws IOException {
        DatagramSocket socket = sockets.get(socketfd);
        if (socket == null) throw new IOException("no socket " + socketfd);
        return socket;
    }

    /** Binds the socket to the address given as the text of an IP address. */
    public static int Bind(byte[] address, int port, int socketfd) {
        try {
            socket(socketfd).bind(new InetSocketAddress(InetAddress.getByName(new String(address, "US-ASCII")), port));
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    public static synchronized int Close(int socketfd) {
        DatagramSocket socket = sockets.remove(socketfd);
        if (socket == null) return -1;
        socket.close();
        return 0;
    }

    /** Makes the symbolic link name that points at path. */
    public static int CreateSymLinkJNI(String path, String name) {
        try {
            Files.createSymbolicLink(Paths.get(name), Paths.get(path));
            return 0;
        } catch (IOException e) {
            return -1;
        } catch (UnsupportedOperationException e) {
            return -1;
        }
    }

    public static String GetLocalAddress(int socketfd) {
        try {
            return socket(socketfd).getLocalAddress().getHostAddress();
        } catch (IOException e) {
            return null;
        }
    }

    public static int GetLocalPort(int socketfd) {
        try {
            return socket(socketfd).getLocalPort();
        } catch (IOException e) {
            return -1;
        }
    }

    /** Opens an unbound UDP socket and returns its number, or 0 when it can't be opened. */
    public static synchronized int OpenDatagramSocket() {
        try {
            sockets.put(++lastSocketfd, new DatagramSocket(null));
            return lastSocketfd;
        } catch (IOException e) {
            return 0;
        }
    }

    /** Waits for a datagram, puts it into packet.data and tells its sender and length. */
    public static int RecvFrom(NativePacketStructure packet, int socketfd) {
        try {
            DatagramPacket received = new DatagramPacket(packet.data, packet.data.length);
            socket(socketfd).receive(received);
            packet.address = received.getAddress().getAddress();
            packet.port = received.getPort();
            packet.length = received.getLength();
            return packet.length;
        } catch (IOException e) {
            return -1;
        }
    }

    public static int SendTo(int ttl, byte[] address, int port, byte[] data, int length, int socketfd) {
        try {
            socket(socketfd).send(new DatagramPacket(data, length, InetAddress.getByAddress(address), port));
            return length;
        } catch (IOException e) {
            return -1;
        }
    }
}
