/*
 * Tests TCPBackChannel against a loopback ServerSocket that acts as the server. The first test
 * keeps the old worker thread blocked on a latch while disconnect and a second open run, then
 * releases it and checks that a message sent afterwards still reaches the second connection. The
 * second test registers an observer, closes the accepted socket at once, and expects only a
 * connect callback followed by a disconnect callback. Both tests disconnect in finally, and the
 * second also removes its observers.
 */
package com.garbevan.api.networklmpl.tcp;

import static com.garbevan.api.networklmpl.MatchesGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The TCP back channel that sign-in reopens (disconnect, then open): the stop that disconnect
 * queues on the old worker ends the old connection, not the one opened after it. A connection
 * that the server closes is reported to the observers.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkNetBackChannelTest {

    @Test
    public void aDisconnectRightBeforeAnOpenLeavesTheNewConnectionOpen() throws Exception {
        // Blocks the old worker until counted down; finally counts it down as well, so a failed
        // assertion cannot leave the worker blocked.
        CountDownLatch busy = new CountDownLatch(1);
        // Port 0 picks a free port, and binding to loopback keeps the server local.
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            // The 10 s accept timeout makes a connection that never comes fail the test instead of
            // hanging it.
            server.setSoTimeout(10000);
            TCPBackChannel.open("127.0.0.1", server.getLocalPort());
            try (Socket first = server.accept()) {
                // The old worker is busy while sign-in disconnects and opens again
                Handler oldWorker = new Handler(TCPBackChannel.getInstance().workerthread);
                oldWorker.post(() -> {
                    try {
                        busy.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                });
                TCPBackChannel.disconnect();
                CountDownLatch stopped = new CountDownLatch(1);
                // The handler's queue runs in order, so stopped counts down only after whatever
                // disconnect queued on that worker has run.
                oldWorker.post(stopped::countDown);
                TCPBackChannel.open("127.0.0.1", server.getLocalPort());
                try (Socket second = server.accept()) {
                    // The 100 ms read timeout hands control back between reads, so the loop can
                    // advance the main looper.
                    second.setSoTimeout(100);
                    busy.countDown();
                    // Waits until the old worker has run its queued stop, so the send below checks
                    // the new connection after that stop.
                    stopped.await();
                    TCPBackChannel.getInstance().sendMessage("observe 1");
                    InputStream in = second.getInputStream();
                    ByteArrayOutputStream line = new ByteArrayOutputStream();
                    long end = System.currentTimeMillis() + 10000;
                    // b starts at 1 to enter the loop; reading ends on a zero byte or on end of
                    // stream (-1), and neither is added to the line.
                    for (int b = 1; b > 0;) {
                        try {
                            b = in.read();
                            if (b > 0) {
                                line.write(b);
                            }
                        } catch (SocketTimeoutException e) {
                            // The writer's next pass is due 300 ms on
                            assertTrue(System.currentTimeMillis() < end);
                            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
                        }
                    }
                    assertEquals("observe 1", line.toString(StandardCharsets.UTF_8));
                }
            }
        } finally {
            busy.countDown();
            TCPBackChannel.disconnect();
        }
    }

    @Test
    public void theServerClosingTheConnectionIsReportedToTheObservers() throws Exception {
        // A copy-on-write list lets the channel's callbacks add entries while the test reads the
        // list.
        List<String> heard = new CopyOnWriteArrayList<String>();
        TCPBackChannel.registerObserver("test", new TCPBackChannelListener() {
            public void onConnect(TCPConnection connection) {
                heard.add("connect");
            }

            public void onError(String message) {
                heard.add("error " + message);
            }

            public void onReceive(String message, TCPConnection connection) {
                heard.add("receive " + message);
            }

            public void onDisconnect(String message) {
                heard.add("disconnect " + message);
            }
        });
        try (ServerSocket server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(10000);
            TCPBackChannel.open("127.0.0.1", server.getLocalPort());
            // Accepting and closing at once makes the client see the end of its input stream.
            server.accept().close();
            waitFor(() -> heard.size() == 2, null);
            // The exact list means that, by the time two callbacks arrived, neither an error nor a
            // receive was reported.
            assertEquals(Arrays.asList("connect", "disconnect end of input stream."), heard);
        } finally {
            TCPBackChannel.disconnect();
            TCPBackChannel.removeAllObservers();
        }
    }
}
