package com.garbevan.api.networklmpl.udp;

import static com.garbevan.api.networklmpl.MatchesGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garbevan.GameSet;
import com.garbevan.Garbevan;
import com.garbevan.GarbevanController;
import com.garbevan.Session;
import com.garbevan.User;
import com.garbevan.api.networklmpl.MatchesGame;
import com.garbevan.api.networklmpl.tcp.TCPBackChannel;
import com.garbevan.api.networklmpl.udp.lib.AsyncUdpSocket;
import com.garbevan.api.networklmpl.udp.lib.AsyncUdpSocketListener;
import com.garbevan.api.networklmpl.udp.lib.UDPPacket;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.GameServer;

/**
 * Internet match: this device creates a room from its dashboard, the test's
 * other player finds it, pairs with it through the server stand-in and joins; the server's
 * match_start over the back channel starts the game session, which the game's listener follows
 * through the sync, the game data, a rematch and the finish.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchesInternetTest {

    /** The other player: a session of its own on the server, the SDK's UDP socket and reliable connector. */
    class Opponent implements UDPConnection, AsyncUdpSocketListener {
        final AsyncUdpSocket socket = new AsyncUdpSocket(this);
        /** This device, as the other player sees it. */
        final InternetMatchManager.InternetPeer device = new InternetMatchManager.InternetPeer().setUser(new User());
        final JSONObject session;
        final List<JSONObject> fromServer = new CopyOnWriteArrayList<JSONObject>();
        /** What this device sent reliably: "data <text>", "sync <state>" or "rematch <json>". */
        final List<String> received = new CopyOnWriteArrayList<String>();
        volatile int pings;
        volatile int punchRequests;
        private long lastPing;

        Opponent() throws Exception {
            session = call("/session/create", "game_key=test-game-key&udid=opponent").getJSONObject("session");
            device.getReliableConnector().setListener(new ReliableConnectorListener() {
                public void onReceiveData(InternetMatchManager.InternetPeer peer, P2PPacket packet) {
                    int method = P2PPacket.getFlag(packet.theFlag, 1);
                    if (method == P2PPacket.methodSync) {
                        SyncData sync = new SyncData();
                        sync.unpack(packet.getData(), packet.getLength());
                        received.add("sync " + sync.state);
                    } else {
                        received.add((method == P2PPacket.methodUser ? "data " : "rematch ") + new String(packet.getTrimmedData()));
                    }
                }

                public void onConnectionFaild(InternetMatchManager.InternetPeer peer) {
                }

                public void onDisconnect(InternetMatchManager.InternetPeer peer) {
                }
            });
            sendMessageToServer("stun.start 127.0.0.1:" + socket.getPort() + " " + id());
        }

        String id() throws Exception {
            return session.getString("id");
        }

        /** An API request of this player, as the SDK's tasks send them. */
        JSONObject call(String path, String params) throws Exception {
            HttpURLConnection http = (HttpURLConnection) new URL(game.server.endpointBase() + path).openConnection();
            http.setDoOutput(true);
            try (OutputStream out = http.getOutputStream()) {
                out.write((params + (session == null ? "" : "&session=" + id())).getBytes(StandardCharsets.UTF_8));
            }
            return new JSONObject(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        }

        /** The last message of the server that says do (or for) verb, or null. */
        JSONObject heard(String verb) {
            JSONObject found = null;
            for (JSONObject message : fromServer) {
                found = verb.equals(message.optString("do", message.optString("for"))) ? message : found;
            }
            return found;
        }

        void sendReliable(P2PPacket packet) {
            device.getReliableConnector().send(packet);
        }

        void sendSync(int state) {
            SyncData sync = new SyncData();
            sync.command = SyncData.kReliableProtocolCommandSync;
            sync.state = state;
            sendReliable(UDPControllerUtil.CreateSyncPacket(sync, device.getAddress(), device.getUdpPort()));
        }

        /** The heartbeat that keeps this player in the match, every half second. */
        void keepAlive() {
            if (device.getAddress() != null && System.currentTimeMillis() - lastPing > 500) {
                lastPing = System.currentTimeMillis();
                sendUDPPacket(UDPControllerUtil.CreateHeartbeatPacket("{\"do\":\"p2p.punch.ping\"}".getBytes(), device.getAddress(), device.getUdpPort()));
            }
        }

        public void onReceive(UDPPacket packet, AsyncUdpSocket from) {
            try {
                if (packet.ipv4.equals(InetAddress.getByName(game.server.host()))) {
                    fromServer.add(new JSONObject(new String(packet.data, 0, packet.length, StandardCharsets.UTF_8)));
                    return;
                }
                List packets = new ArrayList();
                P2PPacket.blockUnpack(packet.data, packet.length, packets);
                for (Object each : packets) {
                    P2PPacket p = (P2PPacket) each;
                    int method = P2PPacket.getFlag(p.theFlag, 1);
                    if (P2PPacket.getFlag(p.theFlag, 3) == P2PPacket.reliable) {
                        device.getReliableConnector().recv(P2PPacket.getFlag(p.theFlag, 0), p, device);
                    } else if (method == P2PPacket.methodHeartbeat) {
                        pings++;
                    } else if (method == P2PPacket.methodPairing) {
                        // The hole punch's requests are answered; their round trip is this player's speed
                        JSONObject request = new JSONObject(new String(p.getTrimmedData(), StandardCharsets.UTF_8));
                        if (request.getString("do").equals("p2p.punch.request")) {
                            punchRequests++;
                            JSONObject response = new JSONObject().put("do", "p2p.punch.response").put("number", request.getInt("number"))
                                    .put("deviceTime", System.currentTimeMillis()).put("isOwner", false).put("status", "ok");
                            sendUDPPacket(UDPControllerUtil.CreatePairingPacket(response.toString(), packet.ipv4, packet.port));
                        }
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public void onFaild(Exception e, AsyncUdpSocket from) {
        }

        public void sendUDPPacket(UDPPacket packet) {
            socket.send(packet);
        }

        public void sendUDPPacket(UDPPacket packet, int ttl) {
            socket.send(packet);
        }

        public void sendMessageToServer(String message) {
            try {
                socket.send(message, InetAddress.getByName(game.server.host()), GameServer.PORT);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        public String getLocalIPv4() {
            return "127.0.0.1";
        }

        public int getLocalPort() {
            return socket.getPort();
        }
    }

    private MatchesGame game;
    private Opponent opponent;

    /**
     * Ends the SDK's UDP socket, a singleton that keeps the server's address it found first (an
     * earlier test's), so that the SDK opens its own for this test's server; the NAT check starts anew.
     */
    static void endUdpService() throws Exception {
        Field instance = UDPConnectionService.class.getDeclaredField("connectionService");
        instance.setAccessible(true);
        UDPConnectionService service = (UDPConnectionService) instance.get(null);
        if (service != null) {
            close(service.socket);
            instance.set(null, null);
        }
        NATChecker.natType = NATChecker.NatType.UNCHECKED.name();
        Field self = UDPController.class.getDeclaredField("mSelfPeer");
        self.setAccessible(true);
        self.set(null, null);
    }

    /** Stops a socket's threads: the reader ends with the socket closed, the handlers when interrupted. */
    private static void close(AsyncUdpSocket socket) throws Exception {
        Field open = AsyncUdpSocket.class.getDeclaredField("isOpen");
        open.setAccessible(true);
        open.set(socket, false);
        Field datagrams = AsyncUdpSocket.class.getDeclaredField("socket");
        datagrams.setAccessible(true);
        ((java.net.DatagramSocket) datagrams.get(socket)).close();
        Field exec = AsyncUdpSocket.class.getDeclaredField("exec");
        exec.setAccessible(true);
        ((ExecutorService) exec.get(socket)).shutdownNow();
    }

    @Before
    public void signIn() throws Exception {
        endUdpService();
        game = new MatchesGame(false);
        // The NAT check tells this device's endpoint, which its room's peers need
        waitFor(() -> !NATChecker.natType.equals(NATChecker.NatType.UNCHECKED.name()), null);
    }

    @After
    public void end() throws Exception {
        if (opponent != null) {
            close(opponent.socket);
            opponent.device.getReliableConnector().stopLoop();
        }
        TCPBackChannel.disconnect();
        TCPBackChannel.removeAllObservers();
        game.end();
        endUdpService();
    }

    @Test
    public void aRoomsMatchRunsFromTheServersMatchStartToItsFinish() throws Exception {
        InternetMatchManager manager = GarbevanController.getInstance().getInternetMatchManager();
        String created = game.request("room/create?name=Duel&max_members=2&is_public=true");
        assertTrue(created, created.contains("\\\"room_name\\\":\\\"Duel\\\""));

        // The other player finds the room and pairs with this device through the server
        opponent = new Opponent();
        waitFor(() -> opponent.heard("stun.ack") != null, null);
        JSONObject room = opponent.call("/room/find", "").getJSONArray("rooms").getJSONObject(0);
        String owner = room.getJSONArray("memberships").getJSONObject(0).getString("id");
        opponent.sendMessageToServer("pair.start " + opponent.id() + " " + owner);
        waitFor(() -> opponent.heard("p2p.punch.start") != null, null);
        JSONObject punch = opponent.heard("p2p.punch.start");
        String[] endpoint = punch.getJSONObject("opponent").getString("endpoint").split(":");
        opponent.device.setAddress(InetAddress.getByName(endpoint[0])).setUdpPort(Integer.parseInt(endpoint[1]));
        opponent.device.getReliableConnector().startLoop(opponent);
        opponent.sendMessageToServer("pair.report " + new JSONObject().put("status", "ok").put("pair", punch.getString("pair")).put("session", opponent.id()));
        waitFor(() -> opponent.heard("pair.done") != null, opponent::keepAlive);
        assertTrue(opponent.punchRequests > 0);

        // Its join fills the room; its owner, this device, starts the match, and the server's
        // match_start starts the game session, whose sync the other player ends
        opponent.call("/room/join", "room=" + room.getString("id"));
        waitFor(() -> game.heard.contains("available"), opponent::keepAlive);
        opponent.sendSync(SyncData.kSyncEnd);
        waitFor(() -> game.heard.contains("start"), opponent::keepAlive);
        assertEquals(Arrays.asList("sync " + SyncData.kSyncDone), opponent.received);
        assertTrue(game.dashboard.isFinishing());

        // Game data both ways, while the heartbeats keep the players in the match
        assertTrue(Garbevan.getGameSession().send("fire".getBytes(), Session.ConnectionType.Reliable));
        opponent.sendReliable(UDPControllerUtil.CreateReliableDataPacket("hit".getBytes(), opponent.device.getAddress(), opponent.device.getUdpPort()));
        waitFor(() -> opponent.received.contains("data fire") && game.heard.contains("receive hit"), opponent::keepAlive);
        assertTrue(opponent.pings > 0);
        // The match goes on past its sync's timeout, which stays quiet
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));

        // A rematch: both vote to go on, and the owner starts the next match
        GarbevanController.getInstance().waitForRematch();
        waitFor(() -> opponent.received.size() == 3, opponent::keepAlive);
        assertTrue(opponent.received.get(2).startsWith("rematch {\"do\":\"p2p.rematch.sync\""));
        opponent.sendReliable(UDPControllerUtil.CreateRematchPacket("{\"do\":\"p2p.rematch.sync\"}".getBytes(), null, 0));
        opponent.sendReliable(UDPControllerUtil.CreateRematchPacket("{\"do\":\"p2p.rematch.request\",\"is_continue\":\"YES\"}".getBytes(), null, 0));
        InternetMatchManager.InternetPeer other = (InternetMatchManager.InternetPeer) manager.getAvailablePeers().iterator().next();
        waitFor(() -> GarbevanController.getInstance().isShowRematchDialog() && other.hasReceivedRematchMessage(), opponent::keepAlive);
        manager.sendRematchRequest(true);
        waitFor(() -> game.heard.lastIndexOf("available") > 0, opponent::keepAlive);
        opponent.sendSync(SyncData.kSyncEnd);
        waitFor(() -> game.heard.contains("restart"), opponent::keepAlive);
        synchronized (game.server.log) {
            assertEquals(2, game.server.log.stream().filter(line -> line.startsWith("POST /match/start")).count());
        }

        // Another rematch, where this device votes first: the other player's vote, which comes
        // after it, completes the tally, and the owner starts the next match
        GarbevanController.getInstance().waitForRematch();
        waitFor(() -> opponent.received.size() == 6, opponent::keepAlive);
        assertTrue(opponent.received.get(5).startsWith("rematch {\"do\":\"p2p.rematch.sync\""));
        opponent.sendReliable(UDPControllerUtil.CreateRematchPacket("{\"do\":\"p2p.rematch.sync\"}".getBytes(), null, 0));
        waitFor(() -> GarbevanController.getInstance().isShowRematchDialog(), opponent::keepAlive);
        manager.sendRematchRequest(true);
        waitFor(() -> opponent.received.size() == 7, opponent::keepAlive);
        assertTrue(opponent.received.get(6).startsWith("rematch {\"do\":\"p2p.rematch.request\""));
        opponent.sendReliable(UDPControllerUtil.CreateRematchPacket("{\"do\":\"p2p.rematch.request\",\"is_continue\":\"YES\"}".getBytes(), null, 0));
        waitFor(() -> game.heard.lastIndexOf("available") == 5, opponent::keepAlive);
        opponent.sendSync(SyncData.kSyncEnd);
        waitFor(() -> game.heard.lastIndexOf("restart") == 6, opponent::keepAlive);
        synchronized (game.server.log) {
            assertEquals(3, game.server.log.stream().filter(line -> line.startsWith("POST /match/start")).count());
        }

        // The game finishes the match and closes the session
        Garbevan.getGameSession().finishMatch(new GameSet());
        Garbevan.getGameSession().closeGameSession();
        assertEquals(Arrays.asList("available", "start", "receive hit", "available", "restart", "available", "restart", "finished", "closed"), game.heard);
    }
}
