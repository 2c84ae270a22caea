package com.garbevan.api.networklmpl.udp.lib;

import com.garbevan.api.networklmpl.bluetooth.DaemonThreadFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * UDP socket with its own threads, the UDP counterpart of AsyncBluetoothSocket: a reader takes
 * each datagram off the socket, a callback handler hands it to the listener's onReceive, and a
 * sender writes queued packets. I/O errors go to the listener's onFaild.
 * A Java DatagramSocket can't set the time to live of a unicast datagram, so a packet's ttl
 * isn't applied: every packet goes out with the system's default.
 */
public class AsyncUdpSocket implements PacketEventListener {
    public final int PACKET_SIZE = 9 * 1024;
    AsyncUdpSocketListener delegate;
    DatagramSocket socket;
    boolean isOpen;
    Callback callback;
    Sender sender;
    ExecutorService exec;

    public AsyncUdpSocket(AsyncUdpSocketListener listener) {
        if (listener == null) {
            throw new NullPointerException("AsyncUdpSocketListener is null in AsyncUdpSocket().");
        }
        this.delegate = listener;
        this.callback = new Callback(this);
        this.sender = new Sender(this);
        try {
            this.socket = new DatagramSocket();
        } catch (SocketException e) {
            handleIOException(e);
            return;
        }
        this.isOpen = true;
        this.exec = Executors.newCachedThreadPool(new DaemonThreadFactory());
        this.exec.execute(this.callback);
        this.exec.execute(new Reader());
        this.exec.execute(this.sender);
        this.exec.shutdown();
    }

    /**
     * The local port the socket is bound to, or -1 when it could not be opened.
     */
    public int getPort() {
        return socket != null ? socket.getLocalPort() : -1;
    }

    public void handleIOException(IOException e) {
        delegate.onFaild(e, this);
    }

    public void send(UDPPacket packet) {
        if (isOpen) {
            sender.addToQueue(packet);
        }
    }

    public void send(String message, InetAddress address, int port) {
        send(message, address, port, 64);
    }

    public void send(String message, InetAddress address, int port, int ttl) {
        try {
            byte[] bytes = message.getBytes("UTF-8");
            send(new UDPPacket(address, port, bytes, bytes.length, ttl));
        } catch (UnsupportedEncodingException e) {
            handleIOException(e);
        }
    }

    /**
     * Sends an empty datagram to the host, which opens the way back through a NAT before the
     * first real message.
     */
    public void sendDummy(String host, int port) throws UnknownHostException {
        send(new UDPPacket(InetAddress.getByName(host), port, new byte[0], 0, 64));
    }

    class Reader implements Runnable {
        public void run() {
            DatagramPacket datagram = new DatagramPacket(new byte[PACKET_SIZE], PACKET_SIZE);
            while (isOpen) {
                try {
                    datagram.setLength(PACKET_SIZE);
                    socket.receive(datagram);
                    callback.addToQueue(UDPPacket.unpack(datagram));
                } catch (IOException e) {
                    handleIOException(e);
                }
            }
        }
    }

    static class Callback extends PacketHandler {
        final AsyncUdpSocket owner;

        Callback(AsyncUdpSocket owner) {
            super(owner);
            this.owner = owner;
        }

        public void handlePacket(UDPPacket packet) {
            owner.delegate.onReceive(packet, owner);
        }
    }

    static class Sender extends PacketHandler {
        final AsyncUdpSocket owner;

        Sender(AsyncUdpSocket owner) {
            super(owner);
            this.owner = owner;
        }

        public void handlePacket(UDPPacket packet) {
            try {
                owner.socket.send(packet.pack());
            } catch (IOException e) {
                listener.handleIOException(e);
            }
        }
    }
}
