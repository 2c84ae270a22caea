/*
 * Tests the UDP reliable layer. One test runs this device's UDPConnectionService against a
 * RemotePlayer on loopback and drops the remote's first datagram, checking that packets still
 * arrive once and in order after the resend. The other test packs two P2PPackets into one datagram
 * buffer and checks the header layout, block unpacking, and the dropping of a truncated trailing
 * packet. RemotePlayer links its own AsyncUdpSocket with an InternetPeer's reliable connector:
 * received packets go to recv, and outgoing ones pass through sendUDPPacket, where the loss
 * counter applies.
 */
package com.garbevan.api.networklmpl.udp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garbevan.InternalSettings;
import com.garbevan.NullGameSessionListener;
import com.garbevan.Peer;
import com.garbevan.Session;
import com.garbevan.User;
import com.garbevan.api.networklmpl.MatchesGame;
import com.garbevan.api.networklmpl.udp.lib.AsyncUdpSocket;
import com.garbevan.api.networklmpl.udp.lib.AsyncUdpSocketListener;
import com.garbevan.api.networklmpl.udp.lib.UDPPacket;
import com.garbevan.api.util.ByteArrayPool;

import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Internet match: reliable packets between this device's UDPConnectionService and a
 * remote player on loopback, and the P2PPacket format they travel in.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkNetInternetMatchTest {

    /** The remote player: its own socket and reliable connector, and a network that loses datagrams. */
    static class RemotePlayer implements UDPConnection, AsyncUdpSocketListener {
        /**
         * The socket's listener is this object, so its datagrams reach onReceive.
         */
        final AsyncUdpSocket socket = new AsyncUdpSocket(this);
        /**
         * The peer the remote player talks to; the constructor gives it the service's address and
         * port.
         */
        final InternetMatchManager.InternetPeer device = new InternetMatchManager.InternetPeer();
        final List<String> received = new CopyOnWriteArrayList<String>();
        /**
         * The number of upcoming outgoing datagrams to drop; lost counts the drops, so the test
         * can wait until one has happened.
         */
        volatile int outgoingToLose;
        volatile int lost;

        RemotePlayer(InetAddress address, int port) {
            device.setAddress(address).setUdpPort(port).setUser(new User());
            device.getReliableConnector().setListener(new ReliableConnectorListener() {
                public void onConnectionFaild(InternetMatchManager.InternetPeer peer) {
                }

                public void onReceiveData(InternetMatchManager.InternetPeer peer, P2PPacket packet) {
                    received.add(new String(packet.getTrimmedData()));
                }

                public void onDisconnect(InternetMatchManager.InternetPeer peer) {
                }
            });
            // startLoop gets this object as its connection, so the connector's sends, resends
            // included, pass through sendUDPPacket and its loss rule.
            device.getReliableConnector().startLoop(this);
        }

        void send(String text) {
            device.getReliableConnector().send(UDPControllerUtil.CreateReliableDataPacket(text.getBytes(),
                    device.getAddress(), device.getUdpPort()));
        }

        public void sendUDPPacket(UDPPacket packet) {
            // With outgoingToLose at 1, the first send lowers it to 0, raises lost to 1 and sends
            // nothing; the next send goes out.
            if (outgoingToLose > 0) {
                outgoingToLose--;
                lost++;
                return;
            }
            socket.send(packet);
        }

        public void onReceive(UDPPacket packet, AsyncUdpSocket from) {
            List packets = new ArrayList();
            // One datagram can carry several packets, and each one goes to the connector.
            P2PPacket.blockUnpack(packet.data, packet.length, packets);
            for (Object each : packets) {
                P2PPacket p = (P2PPacket) each;
                device.getReliableConnector().recv(P2PPacket.getFlag(p.theFlag, 0), p, device);
            }
        }

        public void onFaild(Exception e, AsyncUdpSocket from) {
        }

        /**
         * The ttl is ignored; the same loss rule applies.
         */
        public void sendUDPPacket(UDPPacket packet, int ttl) {
            sendUDPPacket(packet);
        }

        /**
         * No server takes part in this test, so nothing is sent.
         */
        public void sendMessageToServer(String message) {
        }

        public String getLocalIPv4() {
            return "127.0.0.1";
        }

        public int getLocalPort() {
            return socket.getPort();
        }
    }

    /**
     * Unlike the nearby test's version, this one only sleeps; main-looper work runs only where the
     * test idles the looper itself.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    @Test
    public void reliablePacketsArriveOnceAndInOrderDespiteLoss() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        // Set before the service is recreated below, so the new instance sees it.
        InternalSettings.mPrimaryHost = "127.0.0.2";
        // Clears the singleton, so getInstance creates a new service.
        MatchesInternetTest.endUdpService();
        UDPConnectionService service = UDPConnectionService.getInstance();
        // Runs the work the new service posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();

        // This device's side of the match, joined the way the room controller joins it.
        InternetMatchManager manager = new InternetMatchManager();
        final List<String> received = new CopyOnWriteArrayList<String>();
        manager.registerGameSessionListener("test", new NullGameSessionListener() {
            @Override
            public void onReceive(Session session, byte[] data, Peer peer) {
                received.add(new String(data));
            }
        });
        // Registered under its class name, so datagrams the service receives reach the manager.
        service.registerListener(InternetMatchManager.class.getName(), manager);
        // The server's address and this device's are looked up off the main thread
        MatchesGame.waitFor(service::isAvailable, null);

        // The remote player aims at the service's port on loopback.
        RemotePlayer remote = new RemotePlayer(loopback, service.getLocalPort());
        InternetMatchManager.InternetPeer self = new InternetMatchManager.InternetPeer()
                .setAddress(loopback).setUdpPort(service.getLocalPort()).setUser(new User());
        InternetMatchManager.InternetPeer opponent = new InternetMatchManager.InternetPeer()
                .setAddress(loopback).setUdpPort(remote.getLocalPort()).setUser(new User());
        manager.currentRoom = new InternetMatchManager.InternetRoom(manager);
        manager.currentRoom.setOwner(true);
        manager.currentRoom.addPeers(loopback, service.getLocalPort(), self);
        manager.currentRoom.addPeers(loopback, remote.getLocalPort(), opponent);
        FireWall.registerClientAddress(loopback, remote.getLocalPort());
        // The game session starts only after the room owns both peers and the remote's endpoint is
        // registered.
        manager.startGameSession();

        // The first datagram is lost, the second arrives before the first one's resend.
        remote.outgoingToLose = 1;
        remote.send("one");
        // Waiting for the drop before sending "two" fixes the order: "two" arrives while "one" is
        // missing.
        waitFor(() -> remote.lost == 1);
        remote.send("two");
        // Read counter 0 with one buffered packet means "two" is held back until "one" arrives, so
        // nothing has been delivered yet.
        waitFor(() -> opponent.getReliableConnector().readSequenceCounter == 0
                && opponent.getReliableConnector().readPackets.size() == 1);
        assertTrue(received.isEmpty());

        // The resend of the first packet after its timeout releases both, in order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        waitFor(() -> received.size() == 2);
        assertEquals("one", received.get(0));
        assertEquals("two", received.get(1));

        // This side's sends reach the remote player the same way.
        assertTrue(manager.sendWithType("three".getBytes(), opponent, Session.ConnectionType.Reliable));
        waitFor(() -> remote.received.size() == 1);
        assertEquals("three", remote.received.get(0));
        // both sides are acked; an ack lost on the way is made up for by the resend after its timeout
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return opponent.getReliableConnector().sentPackets.isEmpty()
                    && remote.device.getReliableConnector().sentPackets.isEmpty();
        });
        // Another second of looper time with unchanged counts shows that resends caused no
        // duplicate delivery.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(2, received.size());
        assertEquals(1, remote.received.size());
    }

    @Test
    public void packetsShareOneDatagramAndATruncatedOneIsDropped() {
        // A null address and port 0 are enough here, because packing needs no endpoint.
        P2PPacket first = UDPControllerUtil.CreateReliableDataPacket("abc".getBytes(), null, 0);
        first.sequence = 7;
        P2PPacket second = UDPControllerUtil.CreateRematchPacket("{}".getBytes(), null, 0);
        second.sequence = 8;
        byte[] datagram = ByteArrayPool.getByteArray();
        ByteBuffer buffer = ByteArrayPool.getByteBuffer(datagram);
        // pack writes at the buffer's position and returns true when the packet fits.
        assertTrue(first.pack(buffer));
        assertTrue(second.pack(buffer));
        int length = buffer.position();
        // Each packet has a 12-byte header: 12 + 3 for "abc" and 12 + 2 for "{}", 29 bytes in all.
        assertEquals(12 + 3 + 12 + 2, length);
        // Little-endian header: sequence, flag, length.
        assertEquals(7, datagram[0]);
        // Flag 0x01020101 stored little-endian puts 0x01 at bytes 4 and 7; the length, 3, sits at
        // byte 8.
        assertEquals(0x01, datagram[4]);
        assertEquals(0x01, datagram[7]);
        assertEquals(3, datagram[8]);

        List packets = new ArrayList();
        // Unpacking the 29 bytes yields both packets with their sequences, flags and trimmed data.
        P2PPacket.blockUnpack(datagram, length, packets);
        assertEquals(2, packets.size());
        P2PPacket a = (P2PPacket) packets.get(0);
        P2PPacket b = (P2PPacket) packets.get(1);
        assertEquals(7, a.sequence);
        assertEquals(0x01020101, a.theFlag);
        assertArrayEquals("abc".getBytes(), a.getTrimmedData());
        assertEquals(8, b.sequence);
        // getFlag with index 1 gives the method, as the reliable connector's listeners use it.
        assertEquals(P2PPacket.methodRematch, P2PPacket.getFlag(b.theFlag, 1));
        assertArrayEquals("{}".getBytes(), b.getTrimmedData());

        // A header whose length runs past the datagram's end ends the unpacking.
        P2PPacket.blockUnpack(datagram, length - 1, packets);
        assertEquals(1, packets.size());
    }
}
