package com.garbevan.api.networklmpl.tcp.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Pair;

import com.garbevan.User;
import com.garbevan.api.networklmpl.SdkNetSdk;
import com.garbevan.api.networklmpl.tcp.TCPBackChannel;
import com.garbevan.api.networklmpl.udp.InternetMatchManager;
import com.garbevan.api.networklmpl.udp.Pairing;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Server events over the TCP back channel (issue 14): a room join pushed by the server reaches the
 * event listener with the peer that pairing found.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkNetBackChannelTest {

    private ServerSocket server;

    @After
    public void close() throws Exception {
        TCPBackChannel.disconnect();
        TCPBackChannel.removeAllObservers();
        server.close();
        SdkNetSdk.end();
    }

    @Test
    public void aJoinPushedByTheServerAddsThePairedPeer() throws Exception {
        // The room this device is in, with the opponent that pairing found.
        InternetMatchManager manager = SdkNetSdk.start(true, false).getInternetMatchManager();
        manager.currentRoom = new InternetMatchManager.InternetRoom(manager);
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        Pairing pairing = new Pairing();
        pairing.peer = new InternetMatchManager.InternetPeer().setAddress(loopback).setUdpPort(40000).setUser(new User());
        manager.currentRoom.putToPairingTable("public-2", pairing);

        final List<InternetMatchManager.InternetPeer> joined = new CopyOnWriteArrayList<InternetMatchManager.InternetPeer>();
        final int[] updates = new int[1];
        TCPBackChannel.registerObserver(TCPEventParser.class.getName(), new TCPEventParser(new TCPEventListener() {
            public void onMatchFinish(boolean result, int elapsedSeconds, int me) {
            }

            public void onError(String message) {
            }

            public void onDisconnect(String reason) {
            }

            public void onGameSessionStart() {
            }

            public void onSessionDelete(String message) {
            }

            public void onUpdateJoinedUsers() {
                updates[0]++;
            }

            public void onJoinedUser(InternetMatchManager.InternetPeer peer) {
                joined.add(peer);
            }

            public void onLeaveUser(InternetMatchManager.InternetPeer peer) {
            }

            public void onMatchStartFailed(String message) {
            }

            public void onMatchStartSuccess(String message) {
            }
        }));

        // The server reads the client's first line and pushes one event line; lines end with a NUL byte.
        server = new ServerSocket(0, 1, loopback);
        final String[] firstLine = new String[1];
        Thread serverThread = new Thread(() -> {
            try (Socket client = server.accept()) {
                InputStream in = client.getInputStream();
                ByteArrayOutputStream line = new ByteArrayOutputStream();
                for (int b = in.read(); b > 0; b = in.read()) {
                    line.write(b);
                }
                firstLine[0] = line.toString("UTF-8");
                OutputStream out = client.getOutputStream();
                out.write(("{\"status\":\"ok\",\"events\":[{\"topic\":\"/room/room-1/join\",\"data\":{\"maxed_out\":false,"
                        + "\"membership\":{\"id\":\"public-2\",\"ip\":\"127.0.0.1\",\"user\":{\"id\":2,\"username\":\"bob\"}}}}]}")
                        .getBytes("UTF-8"));
                out.write(0);
                out.flush();
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        serverThread.start();

        TCPBackChannel.open("127.0.0.1", server.getLocalPort());
        TCPBackChannel.getInstance().sendMessage("observe session-1");
        long until = System.currentTimeMillis() + 10000;
        while (joined.isEmpty() && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }

        assertEquals("observe session-1", firstLine[0]);
        assertEquals(1, joined.size());
        InternetMatchManager.InternetPeer peer = joined.get(0);
        assertSame(pairing.peer, peer);
        assertEquals("bob", peer.getUser().getUsername());
        assertEquals("public-2", peer.getUser().publicSessionId);
        assertTrue(peer.isConnecting());
        assertSame(peer, manager.currentRoom.getPeers().get(Pair.create(40000, loopback)));
        assertEquals(1, updates[0]);
    }
}
