/*
 * Robolectric tests of the Bluetooth nearby path, where the test plays the host by reading what
 * the device writes into the shadow socket's output sink and feeding host packets into its input.
 * The first test takes a guest through asking for a room's name, joining after the dialog's OK,
 * finishing the connection and taking the host's member report. Listener callbacks record into the
 * shared events array and updates counter, which waitFor polls. The second test checks that
 * AsyncBluetoothSocket delivers queued packets intact although close is called before the host
 * reads them. close leaves any joined room and ends the SDK after each test.
 */
package com.garbevan.api.networklmpl.nearby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import com.garbevan.GarbevanController;
import com.garbevan.Peer;
import com.garbevan.api.networklmpl.SdkNetSdk;
import com.garbevan.api.networklmpl.bluetooth.AsyncBluetoothSocket;
import com.garbevan.api.networklmpl.bluetooth.AsyncBluetoothSocketListener;
import com.garbevan.api.networklmpl.bluetooth.BluetoothPacket;
import com.garbevan.api.networklmpl.bluetooth.PacketType;
import com.garbevan.ui.NearbyMatchJoinedRoomActivityListener;
import com.garbevan.ui.RoomUpdateListener;
import com.garbevan.ui.parts.GarbevanAlertDialog;

import java.io.InputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Nearby match over Bluetooth: this device joins a room; the test plays the host over
 * the pipes of Robolectric's Bluetooth socket.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkNetNearbyTest {

    /**
     * HOST is the remote device the guest talks to and the address on every packet the test
     * writes; GUEST is set as the local adapter's address, so packets the device sends are
     * expected to carry it.
     */
    private static final String HOST = "66:77:88:99:AA:BB";
    private static final String GUEST = "00:11:22:33:44:55";

    private NearbyManager manager;
    /**
     * Slot 0 takes the room-name result and slot 1 the join result; the waits compare against
     * these strings.
     */
    private final String[] events = new String[3];
    /**
     * Counts onUpdateRoomMembers calls; the report step waits for exactly one.
     */
    private int updates;

    /**
     * Polls the condition for up to 10 seconds, then asserts it, so a timeout fails the test
     * instead of returning quietly.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long until = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < until) {
            // Work posted to the main looper runs only when the test idles it, so each pass lets
            // pending callbacks run; the 20 ms sleep gives background threads time.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.call());
    }

    /** Reads the one packet the device wrote, as the host receives it. */
    private static BluetoothPacket read(InputStream fromDevice) throws Exception {
        // Waits for at least one byte, then takes whatever one read returns (up to 9 KiB) as a
        // single packet.
        waitFor(() -> fromDevice.available() > 0);
        byte[] buffer = new byte[9 * 1024];
        int length = fromDevice.read(buffer);
        // pack turns the bytes back into a BluetoothPacket; unpack, used in write, does the
        // reverse.
        return BluetoothPacket.pack(buffer, 0, length);
    }

    /**
     * Builds a packet as if sent by HOST; with null data no payload is set.
     */
    private static void write(OutputStream toDevice, PacketType type, String data) throws Exception {
        BluetoothPacket packet = new BluetoothPacket();
        packet.setAddress(HOST);
        packet.setPacketType(type);
        if (data != null) {
            packet.setData(data.getBytes("UTF-8"));
        }
        // flush pushes the bytes into the feeder the device reads from.
        toDevice.write(packet.unpack());
        toDevice.flush();
    }

    @After
    public void close() throws Exception {
        // manager is null in a test that never starts the SDK, such as the close test, so there is
        // nothing to end.
        if (manager != null) {
            // leaveRoom is called only when a room was set.
            if (manager.getNearbyRoom() != null) {
                manager.leaveRoom();
            }
            SdkNetSdk.end();
        }
    }

    @Test
    public void joinAHostsRoomAndTakeItsReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the connect and scan permissions so the adapter and device calls below are
        // permitted.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The assertions on outgoing packets compare against this address.
        shadowOf(adapter).setAddress(GUEST);
        manager = SdkNetSdk.start(false, true).getNearbyManager();
        GarbevanController.setMainActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // The service UUID is set from a game key and "1" before any socket is created.
        manager.updateUUID(manager.generateUUID("test-game-key", "1"));

        BluetoothDevice host = adapter.getRemoteDevice(HOST);
        // The test holds this socket's streams; the manager's own connection to the host is
        // expected to use the same pipes.
        BluetoothSocket socket = host.createRfcommSocketToServiceRecord(NearbyManager.myUUID);
        // The sink holds what the device writes (the host's input); the feeder supplies what the
        // device reads.
        InputStream fromDevice = shadowOf(socket).getOutputStreamSink();
        OutputStream toDevice = shadowOf(socket).getInputStreamFeeder();

        // The room's name, asked of the host while rooms are searched for.
        manager.getRoomNameFromDevice(host, new NearbyManager.GetRoomNameFromDeviceListener() {
            public void onSuccess(BluetoothDevice device, String roomName) {
                events[0] = roomName;
            }

            public void onFailure(BluetoothDevice device) {
                events[0] = "failure";
            }
        });
        // The first packet must be a room-name request carrying the guest's address.
        BluetoothPacket request = read(fromDevice);
        assertEquals(PacketType.TYPE_ROOM_NAME, request.getPacketType());
        assertEquals(GUEST, request.getAddress());
        // The acknowledgement carries the name, which onSuccess stores in events[0].
        write(toDevice, PacketType.TYPE_ROOM_NAME_ACK, "Room A");
        waitFor(() -> "Room A".equals(events[0]));

        // Joining, after the pairing hint's OK.
        manager.setNearbyRoom(new NearbyManager.NearbyRoom(manager).setRoomId("Room A").setRoomName("Room A"));
        manager.setNearbyMatchJoinedRoomActivityListener(new NearbyMatchJoinedRoomActivityListener() {
            public void onPairingFailed(String failedMessage) {
            }

            public void onJoinSuccess() {
                events[1] = "joined";
            }

            public void onJoinFailed() {
                events[1] = "failed";
            }

            public void onHostLeave() {
            }
        });
        manager.setRoomUpdateListener(new RoomUpdateListener() {
            public void onUpdateRoomMembers() {
                updates++;
            }

            public void onGameStart() {
            }

            public void onMatchStarted() {
            }

            public void onMatchStartTimeout() {
            }

            public void onSynchronousProcessingTimeout() {
            }

            public void onPairingProcessingTimeout() {
            }

            public void onShowRematchDialog() {
            }

            public void onRematchCancel() {
            }

            public void onRematchOk() {
            }
        });
        // joinRoom shows a dialog whose OK click lets the join go on; idleFor then advances the
        // main looper clock by 250 ms so delayed work runs before the JOIN packet is read.
        manager.joinRoom(host);
        ((GarbevanAlertDialog) ShadowDialog.getLatestDialog()).getOkButton().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        BluetoothPacket join = read(fromDevice);
        assertEquals(PacketType.TYPE_JOIN, join.getPacketType());
        assertEquals(GUEST, join.getAddress());

        // The join acknowledgement carries the room limits and a member list holding only the
        // host; the device answers with FINISH_CONNECT.
        write(toDevice, PacketType.TYPE_JOIN_ACK, "{\"room_max\":4,\"room_min\":2,\"members\":["
                + "{\"username\":\"host\",\"mac_address\":\"" + HOST + "\"}]}");
        BluetoothPacket finish = read(fromDevice);
        assertEquals(PacketType.TYPE_FINISH_CONNECT, finish.getPacketType());
        String self = GarbevanController.getInstance().getCurrentUser().getUsername();
        // String.valueOf turns a null username into "null", matching optString's default, so the
        // check holds whether or not a user name is set.
        assertEquals(String.valueOf(self), new JSONObject(new String(finish.getData(), "UTF-8")).optString("username", "null"));
        waitFor(() -> "joined".equals(events[1]));

        // The host's report of who is in the room.
        write(toDevice, PacketType.TYPE_REPORT, "{\"room_max\":4,\"room_min\":2,\"members\":["
                + "{\"username\":\"host\",\"mac_address\":\"" + HOST + "\"},"
                + "{\"username\":\"guest\",\"mac_address\":\"" + GUEST + "\"}]}");
        // The report lists both members and is expected to trigger one member update.
        waitFor(() -> updates == 1);
        List<Peer> peers = manager.getPeers();
        assertEquals(2, peers.size());
        // Peers keep the report's order: the host, whose address is HOST, is the owner and the
        // guest is not.
        assertEquals("host", peers.get(0).getUser().getUsername());
        assertTrue(peers.get(0).isOwner());
        assertEquals("guest", peers.get(1).getUser().getUsername());
        assertFalse(peers.get(1).isOwner());
        // The limits come from the report's room_min 2 and room_max 4.
        assertEquals(2, manager.getNearbyRoom().getMinMemberNum());
        assertEquals(4, manager.getNearbyRoom().getMaxMemberNum());
    }

    @Test
    public void packetsSentRightBeforeCloseReachTheHostWhole() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // No manager is involved: the socket is wrapped directly in AsyncBluetoothSocket.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(HOST).createRfcommSocketToServiceRecord(NearbyManager.myUUID);
        AsyncBluetoothSocket toHost = new AsyncBluetoothSocket(socket, new AsyncBluetoothSocketListener() {
            public void onFailure(Exception e, AsyncBluetoothSocket s) {
            }

            public void onReceive(BluetoothPacket packet) {
            }
        });
        // Two packets, each more than the socket's pipe holds (1 KiB): the sender writes them only as the host reads.
        byte[][] sent = new byte[2][];
        for (int i = 0; i < sent.length; i++) {
            BluetoothPacket packet = new BluetoothPacket();
            packet.setAddress(GUEST);
            packet.setPacketType(PacketType.TYPE_DATA);
            // Each 2000-byte payload is filled with i + 1, so the first packet is all 1s and the
            // second all 2s, and any mix-up shows in the comparison.
            packet.setData(new byte[2000]);
            Arrays.fill(packet.getData(), (byte) (i + 1));
            // The serialized bytes are kept as the expected result before sending.
            sent[i] = packet.unpack();
            toHost.send(packet);
        }
        // close is called before the host has read anything.
        toHost.close();

        // The host reads each packet a while later, as over a slow link: close still lets the sender write them whole.
        InputStream fromDevice = shadowOf(socket).getOutputStreamSink();
        for (byte[] packet : sent) {
            // A 200 ms pause before each packet makes the reader slow.
            Thread.sleep(200);
            byte[] read = new byte[packet.length];
            int length = 0;
            // Reads repeat until the whole packet is collected, since the pipe gives back at most
            // what it holds on each read.
            while (length < read.length) {
                waitFor(() -> fromDevice.available() > 0);
                length += fromDevice.read(read, length, read.length - length);
            }
            // A byte-for-byte match fails on any truncation or interleaving.
            assertArrayEquals(packet, read);
        }
    }
}
