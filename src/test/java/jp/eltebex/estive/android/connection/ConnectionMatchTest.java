package jp.eltebex.estive.android.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashSet;

import jp.eltebex.estive.android.BluetoothGameActivity;
import jp.eltebex.estive.android.GameConfig;
import jp.eltebex.estive.android.GameProcess;
import jp.eltebex.estive.android.IdResources;
import jp.eltebex.estive.android.SoundIds;
import jp.eltebex.estive.android.gl.EngineTestHost;
import jp.eltebex.estive.android.state.ByteUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The engine's Bluetooth match under Robolectric's Bluetooth shadows: a game on the engine's
 * BluetoothGameActivity opens the match screen through its manager, and the test plays the rival device
 * (paired as "Rival"), reading what the game sends and feeding its own packets into the socket.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectionMatchTest {

    /** A Bluetooth game: the engine's host with the engine tests' process, which gives the engine its config. */
    public static class MatchGame extends BluetoothGameActivity {
        private final GameProcess process = new EngineTestHost.TestProcess();

        @Override
        public GameProcess getProcess() {
            return process;
        }

        @Override
        public void suspendGame() {
        }

        @Override
        public void exitGame() {
        }
    }

    private BluetoothDevice rival;
    private ActivityController<MatchGame> game;
    private BluetoothManager manager;
    private GameConfig config;
    private OutputStream feeder;

    @Before
    public void pairRival() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        rival = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(rival).setName("Rival");
        BluetoothDevice unnamed = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(rival, unnamed)));
    }

    @After
    public void endThreads() {
        // the shadow's server socket doesn't wake its accept() on close as a device's does
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof BluetoothBaseThread) {
                thread.interrupt();
            }
        }
    }

    private BluetoothMatchActivity openMatch() {
        game = Robolectric.buildActivity(MatchGame.class).setup();
        manager = BluetoothGameActivity.bluetoothManager;
        config = game.get().getProcess().createStage();
        manager.startMatch();
        Intent started = shadowOf(game.get()).getNextStartedActivity();
        return Robolectric.buildActivity(BluetoothMatchActivity.class, started).setup().get();
    }

    /** Picks the rival in the list and waits until the client thread has connected. */
    private InputStream connectToRival(BluetoothMatchActivity match) throws Exception {
        shadowOf((ListView) match.findViewById(IdResources.deviceList)).performItemClick(0);
        awaitConnected(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(match.isFinishing());
        // the shadow hands every caller one socket: the client thread's
        BluetoothSocket socket = rival.createRfcommSocketToServiceRecord(manager.serviceUuid);
        feeder = shadowOf(socket).getInputStreamFeeder();
        return shadowOf(socket).getOutputStreamSink();
    }

    private void awaitConnected(boolean connected) throws InterruptedException {
        for (int i = 0; i < 2000 && BluetoothManager.isConnected() != connected; i++) {
            Thread.sleep(5);
        }
        assertEquals(connected, BluetoothManager.isConnected());
    }

    /** The rival's packet: seq(4, LE) + version(1) + filler(3) + payload. */
    private void feed(int seq) throws IOException {
        byte[] packet = new byte[8 + config.payloadSize];
        ByteUtils.writeInt(packet, 0, seq);
        packet[4] = config.protocolVersion;
        feeder.write(packet);
    }

    /** Reads one packet that the game sent and checks its version and size; returns its seq. */
    private int readPacket(InputStream sink) throws IOException {
        byte[] packet = new byte[8 + config.payloadSize];
        assertTrue(sink.available() >= packet.length);
        new DataInputStream(sink).readFully(packet);
        assertEquals(config.protocolVersion, packet[4]);
        assertArrayEquals(new byte[config.payloadSize], Arrays.copyOfRange(packet, 8, packet.length));
        return ByteUtils.readInt(packet, 0);
    }

    @Test
    public void matchScreenListsNamedPairedDevicesAndListens() {
        BluetoothMatchActivity match = openMatch();

        ListView list = match.findViewById(IdResources.deviceList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Rival", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        assertEquals(match.getString(SoundIds.pairedDevicesTitle),
                ((TextView) match.findViewById(IdResources.header)).getText().toString());
        assertTrue(manager.isListening());
    }

    @Test
    public void clientPlaysLockStepWithTheRivalUntilItsDisconnectPacket() throws Exception {
        InputStream sink = connectToRival(openMatch());

        // a frame as FrameHandler runs it sends packet 1
        manager.checkTimeout();
        manager.sendData();
        assertEquals(1, readPacket(sink));

        // the rival is ahead: the client takes its count on the first packet
        feed(5);
        for (int i = 0; i < 2000 && !manager.synced; i++) {
            manager.checkTimeout();
            Thread.sleep(5);
        }
        assertTrue(manager.synced);
        manager.sendData();
        assertEquals(6, readPacket(sink));

        // lock step: the next frame waits for the rival's packet 6
        Thread late = new Thread(() -> {
            try {
                Thread.sleep(300);
                feed(6);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        long start = System.currentTimeMillis();
        late.start();
        manager.checkTimeout();
        assertTrue(System.currentTimeMillis() - start >= 250);
        assertTrue(BluetoothManager.isConnected());

        // the rival's disconnect packet ends the match: nothing more is sent
        feed(-1);
        awaitConnected(false);
        late.join();
        assertEquals(0, sink.available());
    }

    @Test
    public void gameEndingSendsTheDisconnectPacket() throws Exception {
        InputStream sink = connectToRival(openMatch());

        game.pause().stop().destroy();

        assertEquals(-1, readPacket(sink));
        assertFalse(BluetoothManager.isConnected());
    }

    @Test
    public void rivalClosingItsEndMidPacketEndsTheMatch() throws Exception {
        connectToRival(openMatch());

        byte[] half = new byte[(8 + config.payloadSize) / 2];
        ByteUtils.writeInt(half, 0, 1);
        half[4] = config.protocolVersion;
        feeder.write(half);
        feeder.close();

        awaitConnected(false);
    }
}
