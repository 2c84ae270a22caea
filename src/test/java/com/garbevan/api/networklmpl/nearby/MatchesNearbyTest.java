/*
 * Plays nearby matches over Bluetooth from the dashboard's room pages, with the test acting as the
 * other phone. A Link wraps one socket from Robolectric's Bluetooth shadows: the test reads this
 * device's packets from the socket's output and feeds its own packets into the socket's input.
 * Each test signs in through MatchesGame with a chosen adapter address, sends room/find, room/join
 * or room/create, fires the discovery broadcasts by hand, and then trades packets in the order the
 * protocol expects. Link.read and Link.send wait through MatchesGame.waitFor, which runs the main
 * looper, so each step finishes before the next one starts.
 */
package com.garbevan.api.networklmpl.nearby;

import static com.garbevan.api.networklmpl.MatchesGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.ParcelUuid;

import com.garbevan.GameSet;
import com.garbevan.Garbevan;
import com.garbevan.GarbevanController;
import com.garbevan.Session;
import com.garbevan.api.networklmpl.MatchesGame;
import com.garbevan.api.networklmpl.bluetooth.BluetoothPacket;
import com.garbevan.api.networklmpl.bluetooth.PacketType;
import com.garbevan.ui.SdkDashboardTest;
import com.garbevan.ui.parts.GarbevanAlertDialog;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Nearby match over Bluetooth, from the dashboard's room pages; the test is
 * the other device, over the sockets of Robolectric's Bluetooth shadows: this device finds its
 * room and joins as the guest, or hosts a room that the other device joins.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchesNearbyTest {

    /**
     * Adapter addresses of the two phones; members() gives its first name HOST and every later
     * name GUEST.
     */
    private static final String HOST = "66:77:88:99:AA:BB";
    private static final String GUEST = "00:11:22:33:44:55";

    /** The other device's end of a link: each write of this device is one packet. */
    static class Link extends PipedOutputStream {
        /**
         * Packets in the order this device wrote them, with heartbeats left out; read takes them
         * from the front.
         */
        final List<BluetoothPacket> written = new CopyOnWriteArrayList<BluetoothPacket>();
        final BluetoothSocket socket;
        final String address;

        /**
         * Sets itself as the socket's output stream, so each write this device makes on that
         * socket arrives in write below.
         */
        Link(BluetoothSocket socket, String address) {
            this.socket = socket;
            this.address = address;
            shadowOf(socket).setOutputStream(this);
        }

        @Override
        public void write(byte[] bytes, int offset, int length) {
            // The bytes of one write call are made into one packet, so a packet split across two
            // writes would not be read correctly.
            BluetoothPacket packet = BluetoothPacket.pack(bytes, offset, length);
            if (packet.getPacketType() != PacketType.TYPE_HEARTBEAT) {
                written.add(packet);
            }
        }

        /** The next packet of this device, heartbeats passed over. */
        BluetoothPacket read(PacketType expected) {
            // Fails through waitFor's final assert if no packet arrives within 30 s, and through
            // the type check if this device wrote a different packet first.
            waitFor(() -> !written.isEmpty(), null);
            BluetoothPacket packet = written.remove(0);
            assertEquals(expected, packet.getPacketType());
            return packet;
        }

        /** Sends one packet, and waits until this device has read it (it reads a packet a read). */
        void send(PacketType type, String data) throws IOException {
            BluetoothPacket packet = new BluetoothPacket();
            packet.setAddress(address);
            packet.setPacketType(type);
            if (data != null) {
                packet.setData(data.getBytes(StandardCharsets.UTF_8));
            }
            // Bytes written to the input feeder are what this device reads from the socket's input
            // stream.
            shadowOf(socket).getInputStreamFeeder().write(packet.unpack());
            shadowOf(socket).getInputStreamFeeder().flush();
            // Waits until available() is 0, meaning this device has consumed the bytes, so the
            // next send does not reach it in the same read.
            waitFor(() -> {
                try {
                    return socket.getInputStream().available() == 0;
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            }, null);
        }
    }

    /** Each phone's own RFCOMM socket, which knows its phone: Robolectric's shadow hands every phone one socket of no phone. */
    @Implements(BluetoothDevice.class)
    public static class PhoneSockets extends ShadowBluetoothDevice {
        /**
         * The device this shadow belongs to; it is passed to ShadowBluetoothSocket.create so that
         * the socket is tied to this phone.
         */
        @RealObject
        private BluetoothDevice phone;
        private BluetoothSocket socket;

        @Implementation
        @Override
        protected synchronized BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            // The socket is created on the first call and then reused, so when the SDK asks for
            // the socket later it gets the one the test already wrapped in a Link.
            if (socket == null) {
                socket = ReflectionHelpers.callStaticMethod(ShadowBluetoothSocket.class, "create", ClassParameter.from(BluetoothDevice.class, phone));
            }
            return socket;
        }
    }

    private MatchesGame game;
    private BluetoothAdapter adapter;

    /**
     * MatchesGame clears BluetoothController's remembered adapter before it starts, so the SDK
     * picks up this adapter with its address and enabled state.
     */
    private void signIn(String address) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setAddress(address);
        game = new MatchesGame(true);
    }

    @After
    public void end() throws Exception {
        // MatchesGame.end sets internet rooms back, cancels the nearby heartbeat, logs out and
        // stops the server, so no timer or singleton state carries over into the next test.
        game.end();
    }

    /** The pairing hint's OK, which the room pages' create and join wait for. */
    private static void confirmPairingHint() {
        // Both create and join hold until this OK is clicked, so a test that skips the click waits
        // forever for the next packet.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof GarbevanAlertDialog, null);
        ((GarbevanAlertDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
    }

    /**
     * For example, members("host", "me") gives room_max and room_min 2 and the members host at
     * 66:77:88:99:AA:BB and me at 00:11:22:33:44:55.
     */
    private static String members(String... names) throws Exception {
        StringBuilder members = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            members.append(i == 0 ? "" : ",").append(new JSONObject().put("username", names[i]).put("mac_address", i == 0 ? HOST : GUEST));
        }
        return "{\"room_max\":2,\"room_min\":2,\"members\":[" + members + "]}";
    }

    @Test
    public void aGuestFindsTheHostsRoomAndPlaysItsMatch() throws Exception {
        // This device is the guest. The host's socket is wrapped before discovery, so the test
        // already holds its end when the SDK connects.
        signIn(GUEST);
        BluetoothDevice host = adapter.getRemoteDevice(HOST);
        shadowOf(host).setName("Host's phone");
        Link link = new Link(host.createRfcommSocketToServiceRecord(null), HOST);

        // The room page searches; discovery finds the host, whose service record has the lobby's UUID
        assertTrue(game.request("room/find?lobby_id=1&on_rooms_update=onRoomsUpdate").contains("\\\"status\\\":\\\"ok\\\""));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, host));
        // The UUID broadcast is sent only after the SDK has asked for exactly one SDP fetch, so it
        // answers that request.
        waitFor(() -> shadowOf(host).getFetchUuidsWithSdpCount() == 1, null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_UUID).putExtra(BluetoothDevice.EXTRA_DEVICE, host)
                .putExtra(BluetoothDevice.EXTRA_UUID, new ParcelUuid[] { new ParcelUuid(NearbyManager.myUUID) }));
        // After the UUID matches, the SDK connects and asks for the room name; the data in the ACK
        // is the name that the rooms list shows.
        link.read(PacketType.TYPE_ROOM_NAME);
        link.send(PacketType.TYPE_ROOM_NAME_ACK, "Duel");
        // onRoomsUpdate is the callback named in room/find; the list reaches the page as a
        // javascript:onRoomsUpdate URL.
        waitFor(() -> String.valueOf(shadowOf(SdkDashboardTest.webViewOf(game.dashboard)).getLastLoadedUrl()).startsWith("javascript:onRoomsUpdate"), null);
        assertTrue(shadowOf(SdkDashboardTest.webViewOf(game.dashboard)).getLastLoadedUrl().contains("\\\"name\\\":\\\"Duel\\\""));

        // Joining: JOIN, the host's members, FINISH_CONNECT with this player, the host's report
        game.send("room/join?room_id=Duel&on_room_update=onRoomUpdate");
        // The JOIN packet is sent only after the pairing hint is confirmed.
        confirmPairingHint();
        link.read(PacketType.TYPE_JOIN);
        link.send(PacketType.TYPE_JOIN_ACK, members("host"));
        String self = GarbevanController.getInstance().getCurrentUser().getUsername();
        // FINISH_CONNECT carries JSON whose username must be the signed-in user's.
        assertEquals(self, new JSONObject(new String(link.read(PacketType.TYPE_FINISH_CONNECT).getData(), StandardCharsets.UTF_8)).getString("username"));
        // The answer to the join request is read only now, after FINISH_CONNECT, and it names the
        // joined room.
        assertTrue(game.answer().contains("\\\"room_name\\\":\\\"Duel\\\""));
        link.send(PacketType.TYPE_REPORT, members("host", self));
        // The REPORT lists both members, which brings the nearby manager's peers to two.
        waitFor(() -> GarbevanController.getInstance().getNearbyManager().getPeers().size() == 2, null);

        // The host starts the match: PAIR, PAIR_ACK, GAME_START
        link.send(PacketType.TYPE_PAIR, null);
        link.read(PacketType.TYPE_PAIR_ACK);
        link.send(PacketType.TYPE_GAME_START, null);
        waitFor(() -> game.heard.contains("start"), null);
        // When the match starts, the dashboard activity is finished.
        assertTrue(game.dashboard.isFinishing());

        // Game data both ways; data for no player is not sent
        assertTrue(Garbevan.getGameSession().send("aside".getBytes(), new ArrayList<Object>(), Session.ConnectionType.Reliable));
        assertTrue(Garbevan.getGameSession().send("fire".getBytes(), Session.ConnectionType.Reliable));
        // The first DATA packet on the link must be "fire", which shows that the send to an empty
        // recipient list put nothing on the link.
        assertEquals("fire", new String(link.read(PacketType.TYPE_DATA).getData(), StandardCharsets.UTF_8));
        link.send(PacketType.TYPE_DATA, "hit");
        waitFor(() -> game.heard.contains("receive hit"), null);

        // The game finishes the match and leaves the room
        Garbevan.getGameSession().finishMatch(new GameSet());
        Garbevan.getGameSession().closeGameSession();
        link.read(PacketType.TYPE_FINISH);
        // FINISH and then LEAVE arrive in that order, and LEAVE carries this device's own address.
        assertEquals(GUEST, link.read(PacketType.TYPE_LEAVE).getAddress());
        waitFor(() -> game.heard.contains("closed"), null);
        // The exact list also shows that no "available", "failure" or "disconnect" entry came in
        // between.
        assertEquals(Arrays.asList("start", "receive hit", "finished", "closed"), game.heard);
    }

    /**
     * With PhoneSockets, each member's address gets its own socket, so every connection the guest
     * opens can be counted by address.
     */
    @Test
    @Config(shadows = PhoneSockets.class)
    public void aGuestJoiningARoomConnectsToEachOfItsOtherMembers() throws Exception {
        signIn(GUEST);
        BluetoothDevice host = adapter.getRemoteDevice(HOST);
        shadowOf(host).setName("Host's phone");
        Link link = new Link(host.createRfcommSocketToServiceRecord(null), HOST);

        // The room page finds the host's room
        assertTrue(game.request("room/find?lobby_id=1&on_rooms_update=onRoomsUpdate").contains("\\\"status\\\":\\\"ok\\\""));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, host));
        waitFor(() -> shadowOf(host).getFetchUuidsWithSdpCount() == 1, null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_UUID).putExtra(BluetoothDevice.EXTRA_DEVICE, host)
                .putExtra(BluetoothDevice.EXTRA_UUID, new ParcelUuid[] { new ParcelUuid(NearbyManager.myUUID) }));
        link.read(PacketType.TYPE_ROOM_NAME);
        link.send(PacketType.TYPE_ROOM_NAME_ACK, "Party");
        waitFor(() -> String.valueOf(shadowOf(SdkDashboardTest.webViewOf(game.dashboard)).getLastLoadedUrl()).startsWith("javascript:onRoomsUpdate"), null);

        // The host's members are itself and two guests: this device connects to both before it tells the host it is in
        game.send("room/join?room_id=Party&on_room_update=onRoomUpdate");
        confirmPairingHint();
        link.read(PacketType.TYPE_JOIN);
        link.send(PacketType.TYPE_JOIN_ACK, "{\"room_max\":4,\"room_min\":2,\"members\":["
                + new JSONObject().put("username", "host").put("mac_address", HOST) + ","
                + new JSONObject().put("username", "ann").put("mac_address", "00:11:22:33:44:66") + ","
                + new JSONObject().put("username", "bob").put("mac_address", "00:11:22:33:44:77") + "]}");
        link.read(PacketType.TYPE_FINISH_CONNECT);
        assertTrue(game.answer().contains("\\\"room_name\\\":\\\"Party\\\""));
        // getMemberSocks is keyed by address and holds one entry for each other member, the host
        // included, and none for this device.
        assertEquals(new HashSet<String>(Arrays.asList(HOST, "00:11:22:33:44:66", "00:11:22:33:44:77")),
                GarbevanController.getInstance().getNearbyManager().getMemberSocks().keySet());
        assertTrue(game.request("room/leave").contains("\\\"status\\\":\\\"ok\\\""));
    }

    @Test
    public void aGuestFindsTheRoomsOfTwoHostsWhosePhonesShareAName() throws Exception {
        signIn(GUEST);
        assertTrue(game.request("room/find?lobby_id=1&on_rooms_update=onRoomsUpdate").contains("\\\"status\\\":\\\"ok\\\""));
        // Both hosts' phones have the same name, "Phone", but different addresses; both room names
        // must reach the page.
        String[][] rooms = { { HOST, "Duel" }, { "66:77:88:99:AA:BC", "Brawl" } };
        for (String[] room : rooms) {
            BluetoothDevice host = adapter.getRemoteDevice(room[0]);
            shadowOf(host).setName("Phone");
            Link link = new Link(host.createRfcommSocketToServiceRecord(null), room[0]);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, host));
            // getFetchUuidsWithSdpCount is counted per device, so each host's fetch is awaited on
            // its own.
            waitFor(() -> shadowOf(host).getFetchUuidsWithSdpCount() == 1, null);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_UUID).putExtra(BluetoothDevice.EXTRA_DEVICE, host)
                    .putExtra(BluetoothDevice.EXTRA_UUID, new ParcelUuid[] { new ParcelUuid(NearbyManager.myUUID) }));
            link.read(PacketType.TYPE_ROOM_NAME);
            link.send(PacketType.TYPE_ROOM_NAME_ACK, room[1]);
        }
        // The test waits for the later room and then checks that the same list update still holds
        // the earlier one.
        waitFor(() -> String.valueOf(shadowOf(SdkDashboardTest.webViewOf(game.dashboard)).getLastLoadedUrl()).contains("\\\"name\\\":\\\"Brawl\\\""), null);
        assertTrue(shadowOf(SdkDashboardTest.webViewOf(game.dashboard)).getLastLoadedUrl().contains("\\\"name\\\":\\\"Duel\\\""));
    }

    @Test
    public void theHostReportsAGuestGoneSilentAsDisconnected() throws Exception {
        // This device hosts. With max_members=2, one guest fills the room.
        signIn(HOST);
        assertTrue(game.request("room/create?name=Duel&max_members=2&lobby_id=1&on_room_update=onRoomUpdate").contains("\\\"room_name\\\":\\\"Duel\\\""));
        confirmPairingHint();

        // The guest connects to the room's service and joins
        Field accepting = ConnectionTasks.class.getDeclaredField("acceptThread");
        accepting.setAccessible(true);
        // ConnectionTasks keeps its accept thread in a private field; the field is set once the
        // room listens, so the test waits for it before the guest connects.
        waitFor(() -> {
            try {
                return accepting.get(ConnectionTasks.getInstance()) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }, null);
        // deviceConnected on the accept thread's server socket gives the test a socket from the
        // GUEST address, as if that phone had connected.
        BluetoothServerSocket service = ((ConnectionTasks.AcceptThread) accepting.get(ConnectionTasks.getInstance())).serverSocket;
        Link link = new Link(shadowOf(service).deviceConnected(adapter.getRemoteDevice(GUEST)), GUEST);
        // The host records the guest's socket by address before any packet is exchanged.
        waitFor(() -> GarbevanController.getInstance().getNearbyManager().getMemberSocks().containsKey(GUEST), null);
        link.send(PacketType.TYPE_JOIN, null);
        // Both sides are parsed and printed by JSONObject, so text formatting does not affect the
        // comparison. The expected room holds only the host, at HOST.
        assertEquals(new JSONObject(members(GarbevanController.getInstance().getCurrentUser().getUsername())).toString(),
                new JSONObject(new String(link.read(PacketType.TYPE_JOIN_ACK).getData(), StandardCharsets.UTF_8)).toString());
        // "guest" is the username that the disconnect report must name later.
        link.send(PacketType.TYPE_FINISH_CONNECT, new JSONObject().put("username", "guest").toString());
        link.read(PacketType.TYPE_REPORT);

        // The full room starts its match
        link.read(PacketType.TYPE_PAIR);
        link.send(PacketType.TYPE_PAIR_ACK, null);
        // The silence is timed from PAIR_ACK, the guest's last packet. Link never sends heartbeats
        // back.
        long silentSince = System.currentTimeMillis();
        link.read(PacketType.TYPE_GAME_START);
        waitFor(() -> game.heard.contains("start"), null);

        // The guest sends nothing more: eight seconds on, it is reported gone
        waitFor(() -> game.heard.contains("disconnect guest"), null);
        // The disconnect report must come more than 8000 ms of real time after that last packet.
        assertTrue(System.currentTimeMillis() - silentSince > 8000);
        // Only this device is left among the peers.
        assertEquals(1, GarbevanController.getInstance().getNearbyManager().getPeers().size());
        assertEquals(Arrays.asList("start", "disconnect guest"), game.heard);
        // The host can still leave its room after the guest is gone.
        assertTrue(game.request("room/leave").contains("\\\"status\\\":\\\"ok\\\""));
    }
}
