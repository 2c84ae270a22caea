/*
 * Coordinates a two-device Bluetooth match. It opens the device-selection screen, starts a
 * listening server thread or a client thread to a chosen paired device, and receives callbacks
 * from those threads as links form or fail. Game code fills the payload and calls sendData, which
 * stamps a send counter and the protocol version into a fixed-size packet. Received packets come
 * back through onReceive, which records the peer's counter and hands full-size packets to the
 * parser. checkTimeout compares the two counters to keep both sides in step, blocking until the
 * peer catches up or the timeout expires. A counter of -1 marks the disconnect packet.
 */
package jp.eltebex.estive.android.connection;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

import jp.eltebex.estive.android.BluetoothGameActivity;
import jp.eltebex.estive.android.GameConfig;
import jp.eltebex.estive.android.state.AppState;
import jp.eltebex.estive.android.state.ByteUtils;

public class BluetoothManager {
    /* Are we trying to connect to remote device. */
    private boolean connecting = false;

    /* whether version is same between application of bluetooth connection. */
    private static boolean versionCompatible = true;

    private BluetoothMatchActivity matchActivity;
    private BluetoothGameActivity activity;
    private Handler handler;

    /* Listening thread opens and enables other device to established. */
    private boolean listening = false;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothServerThread serverThread;

    /**
     * Used both for the listening server socket and for the client socket, so both devices must
     * load the same UUID string from their config to find each other.
     */
    public final UUID serviceUuid;

    /* Whether or not bluetooth transmission is effected now. */
    private static boolean bluetoothEnabled = false;
    private static boolean bluetoothAvailable = false;

    /* Define whether or not the bluetooth server link is established. */
    private boolean serverLinked = false;
    private boolean clientLinked = false;

    /**
     * Set when the user cancels the connecting dialog; the match screen reads it to choose the
     * cancelled message and then clears it.
     */
    public boolean pendingEnable;
    /**
     * When set, the next sendDisconnect sends nothing and clears the flag instead.
     */
    private boolean skipSend;

    /* sequence number that represents send number. */
    private int sendCounter;

    /* sequence number that was received at last. */
    private volatile int receivedCounter;

    /* Sequence number of the last accepted packet. */
    private int lastReceived;

    /* Send buffer. */
    private byte[] sendBuffer;

    /* version information would be sent at the same time. */
    private byte protocolVersion;

    /* Payload size in bytes. */
    private int payloadSize;

    /*
     * Packet Structure Sequence Number(4byte) +
     * Version(1byte) + Filler(3byte) + Payload(n byte)
     */

    private boolean leaving;

    /* Thread to do receiving and sending data. */
    private BluetoothClientThread clientThread;

    /* Timeout milliseconds until response from opponent by sending data. */
    private int timeoutMs;

    /* whether a received packet is being read. */
    private boolean reading;

    /* whether already connected to bluetooth. */
    private static volatile boolean connected = false;

    /* payload data. */
    private byte[] payload;

    /* whether connected and synchronized with remote device after begin. */
    public boolean synced;

    /* parser for received packets */
    private PacketParser packetParser;

    /* whether the thread is processing. */
    private boolean processing;

    public BluetoothManager(BluetoothGameActivity gameActivity) {
        activity = gameActivity;

        GameConfig cfg = activity.getProcess().createStage();
        protocolVersion = cfg.protocolVersion;
        payloadSize = cfg.payloadSize;
        timeoutMs = cfg.timeoutMs;
        // packet: sequence number(4) + protocolVersion(1) + filler(3) + payload(n)
        sendBuffer = new byte[4 + 4 + payloadSize];
        payload = new byte[payloadSize];
        packetParser = new PacketParser(payloadSize);

        serviceUuid = UUID.fromString(cfg.serviceUuid);
    }

    public static boolean isConnected() {
        return connected;
    }

    public static boolean isBluetoothEnabled() {
        return bluetoothEnabled;
    }

    public static boolean isBluetoothAvailable() {
        return bluetoothAvailable;
    }

    private void clearPayload() {
        for (int i = 0; i < payloadSize; i++) {
            payload[i] = 0;
        }
    }

    /**
     * 端末選択画面を開いて対戦を始める。画面にはこのマネージャを渡す。
     */
    public void startMatch() {
        // The match screen is created by the system from the intent, so it reaches this manager
        // through the static field set here.
        BluetoothMatchActivity.manager = this;
        activity.startActivity(new Intent(activity, BluetoothMatchActivity.class));
    }

    /**
     * マッチング画面のActivity/Handlerをアタッチする。
     */
    public void attachActivity(BluetoothMatchActivity anActivity,
            Handler aHandler) {
        matchActivity = anActivity;
        handler = aHandler;
    }

    /**
     * 現在ペアリング済端末としてデバイスリストを取得する。
     */
    public void populateDeviceList(DeviceListAdapter deviceAdapter) {
        deviceAdapter.clear();
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        String name;
        for (BluetoothDevice device : pairedDevices) {
            name = device.getName();
            // Paired devices with a null or empty name are left out of the list.
            if ((name != null) && (name.length() != 0)) {
                DeviceInfo info = new DeviceInfo();
                info.name = name;
                info.address = device.getAddress();
                deviceAdapter.add(info);
            }
        }
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * 指定した端末と接続を試みる。
     */
    public void connectDevice(DeviceInfo deviceInfo) {
        // Any earlier server or client link is closed first, so only the new client attempt
        // remains.
        stopAll(true);

        connecting = true;

        // Stop discovering
        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }

        // Get the BluetoothDevice object
        // 選択されたデバイス（ターゲットとなるdeviceAddress）からBluetoothDeviceクラスを取得する
        BluetoothDevice bluetooth = bluetoothAdapter.getRemoteDevice(
                deviceInfo.address);
        clientThread = new BluetoothClientThread(bluetooth, this);

        // The client constructor clears connecting through onConnectFailed when socket creation
        // fails; the thread starts only if the flag is still set.
        if (connecting) {
            clientThread.start();
        }
    }

    public void stopAll(boolean socketClose) {
        // Close client/server link
        closeServerLink(socketClose);
        closeClientLink(socketClose);
    }

    /**
     * サーバ・クライアント両方で共通の受信処理
     */
    public synchronized boolean onReceive(byte[] received) {
        boolean res = false;

        while (processing) {
            /*
             * 処理中であるため、終了を待つ。
             */
        }

        reading = true;

        // get sequence
        receivedCounter = ByteUtils.readInt(received, 0);

        // Bytes 0–3 hold the little-endian counter and byte 4 the sender's protocol version.
        byte version = received[4];

        // A version mismatch is only logged; the packet is still handled.
        if (versionCompatible
                && (protocolVersion != version)) {

            Log.d(BluetoothManager.class.getSimpleName(),
                    "通信バージョンが異なります。 "
                            + "自分[" + protocolVersion
                            + "]:相手[" + version + "]");
            versionCompatible = false;
        }

        // -1 is the counter that sendDisconnect writes; receiving it closes both links and returns
        // false so receiveLoop exits.
        if (receivedCounter == -1) {
            Log.d(BluetoothManager.class.getSimpleName(),
                    "接続終了メッセージを受信しました。");
            connected = false;

            stopAll(true);
            reading = false;
        } else {
            /* Parse packet only correct packet. */
            if (received.length == sendBuffer.length) {
                // Only a packet of exactly the send-packet length is parsed; the counters are
                // updated either way.
                packetParser.parse(received);
            }

            lastReceived = receivedCounter;
            reading = false;
            res = true;
        }
        return res;
    }

    /**
     * Before a client connects, closing the listening socket makes the blocked accept fail and end
     * the thread. After a connection the listener is already closed, so the thread is stopped and,
     * if asked, its data socket closed. The flags are reset in every case, including when no
     * server thread exists.
     */
    public synchronized void closeServerLink(boolean withSocket) {
        if (serverThread != null) {
            if (!serverLinked) {
                /* This level, we have not established connection and can close. */
                serverThread.closeServerSocket();
            } else {
                /*
                 * This level, we have established connection, This means
                 * server
                 * socket has been closed and only socket connection remains.
                 * In
                 * case game finished, this socket must be closed.
                 */
                serverThread.stopThread();

                if (withSocket) {
                    serverThread.closeSocket();
                }
            }
        }
        serverThread = null;
        listening = false;
        serverLinked = false;
    }

    /**
     * Also reached from the client thread itself when socket creation or connection fails; the
     * flags are reset even when no thread exists.
     */
    public synchronized void closeClientLink(boolean withSocket) {
        if (clientThread != null) {
            clientThread.stopThread();
            if (withSocket) {
                clientThread.closeSocket();
            }
        }
        clientThread = null;
        connecting = false;
        clientLinked = false;
    }

    /** Bluetoothの現在の状態（有効/無効）を取得する。 */
    public synchronized void refreshBluetoothState() {
        // Bluetoothのアダプタを取得する
        // Bluetoothが搭載されていなければnullが返される。
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, which leaves both flags
        // false.
        bluetoothAvailable = false;
        bluetoothEnabled = false;
        if (bluetoothAdapter != null) {
            bluetoothAvailable = true;

            if (bluetoothAdapter.isEnabled()) {
                bluetoothEnabled = true;
            }
        }
    }

    /**
     * 接続要求受信のスレッド（これがサーバになる）を開始する。
     *
     * @return サーバソケットの作成に成功した場合true
     */
    public boolean startServer() {
        boolean res = true;

        try {
            // Registers an RFCOMM service under the package name and serviceUuid; on IOException
            // no thread is created and false is returned.
            BluetoothServerSocket sv = bluetoothAdapter
                    .listenUsingRfcommWithServiceRecord(
                            AppState.packageName, serviceUuid);
            serverThread = new BluetoothServerThread(sv, this);
        } catch (IOException e) {
            res = false;
        }

        if (res) {
            listening = true;
            serverThread.start();
        }

        return res;
    }

    public boolean isListening() {
        return listening;
    }

    public boolean isConnecting() {
        return connecting;
    }

    /**
     * Clears the payload for the next frame. Once both sides have exchanged packets, it either
     * aligns the counters on the first call or blocks until the peer's packet arrives.
     */
    public void checkTimeout() {
        clearPayload();

        /* 受信開始されていなければタイムアウトなどしない。 */
        if ((sendCounter <= 0) || (receivedCounter <= 0)) {
            // Counters start at zero, so nothing is checked until this link has both sent and
            // received at least once.
            return;
        }

        /* 最初の同期時のタイムアウトなどをチェックしない。 */
        if (!synced) {
            /* 初回状態のみcounterの値によって状態を判断する。 */
            if (!serverLinked) {
                /*
                 * サーバ側でなければ、受信したカウントに合わせる。
                 */
                sendCounter = receivedCounter;
            }

            /* 同期状態にする。 */
            synced = true;
            // On the first check after that exchange, the client adopts the server's counter so
            // both sides count from the same value; the server keeps its own count.
            return;
        }

        /*
         * 送信数が受信数を上回っていなければ待機しない。
         */
        if ((sendCounter == receivedCounter) ||
                (sendCounter < receivedCounter)) {
            // Waits only when this side has sent more than it has received: sent 7 and received 7
            // returns at once, while sent 8 and received 7 waits.
            return;
        }

        int waited = 0;
        /* 受信スレッドからパケットを受信するか、タイムアウトするまで待機する。 */
        while (connected && (sendCounter > receivedCounter)) {
            try {
                // Polls every 4 ms; receivedCounter is volatile, so the receive thread's update is
                // seen here.
                Thread.sleep(4);
            } catch (InterruptedException e) {
                break;
            }
            // Only sleep time is counted, so with a timeoutMs of 1000 the link drops after 251
            // polls, when waited reaches 1004.
            waited += 4;

            /* timeout加算、 */
            if (waited > timeoutMs) {
                Log.d(BluetoothManager.class.getSimpleName(),
                        "BLuetooth接続が通信タイムアウトになりました。");

                /*
                 * タイムアウトのため、今まで接続されていたものは切断とする。
                 */
                stopAll(true);

                /*
                 * 同期状態は未同期とする。
                 */
                synced = false;
                // Clearing connected ends the wait loop at its next check.
                connected = false;
            }
        }
    }

    /** データ送信を行う */
    public void sendData() {
        // The counter is increased before it is written, so the first packet carries 1.
        sendCounter++;
        ByteUtils.writeInt(sendBuffer, 0, sendCounter);

        sendBuffer[4] = protocolVersion;
        // Bytes 5–7 are never written and keep the zeros the array was created with.
        System.arraycopy(payload, 0, sendBuffer, 8, payload.length);

        // Goes out on whichever link is up; with neither flag set, nothing is sent.
        if (serverLinked) {
            serverThread.send(sendBuffer);
        }

        if (clientLinked) {
            clientThread.send(sendBuffer);
        }
    }

    /**
     * Called from the server thread after accept. The UI work is posted to the handler. Setting
     * leaving stops onActivityStopped, which runs when the match screen closes, from tearing down
     * the new link.
     */
    public void onClientConnected() {
        handler.sendEmptyMessage(2);
        listening = false;
        serverLinked = true;
        connected = true;

        leaving = true;
        handler.post(matchActivity::finish);
    }

    /**
     * Called when the server receive loop ends, for any reason.
     */
    public void resetServer() {
        serverLinked = false;
        listening = false;
        synced = false;
        connected = false;
    }

    /**
     * Client-side counterpart of onClientConnected, called from the client thread once its socket
     * connects.
     */
    public void onClientLinked() {
        handler.sendEmptyMessage(2);
        clientLinked = true;
        connecting = false;
        connected = true;

        leaving = true;
        handler.post(matchActivity::finish);
    }

    public void onConnectFailed() {
        connecting = false;
        handler.sendEmptyMessage(1);
    }

    public void onClientFailed() {
        clientLinked = false;
        connecting = false;

        synced = false;
        connected = false;
    }

    /**
     * Both thread types size their receive buffer from this, so packets in each direction have the
     * same 8-plus-payload length.
     */
    public int getBufferSize() {
        return sendBuffer.length;
    }

    public void sendDisconnect() {
        if (!skipSend) {
            if (connected) {
                // The -1 counter marks a disconnect; the payload bytes keep whatever the last
                // sendData copied in.
                ByteUtils.writeInt(sendBuffer, 0, -1);

                /* send version also. */
                sendBuffer[4] = protocolVersion;

                /* 通信中のリンクに対して切断メッセージを送信する。 */
                if (serverLinked) {
                    serverThread.send(sendBuffer);
                }

                if (clientLinked) {
                    clientThread.send(sendBuffer);
                }
                Log.d(BluetoothManager.class.getSimpleName(),
                        "接続終了メッセージを送信しました。");
                // Links are closed right after the writes, on the calling thread.
                stopAll(true);
                connected = false;
            }
        } else {
            skipSend = false;
        }
    }

    /**
     * Ignored once a link was made, because leaving is then set. Otherwise it closes any listener
     * or client attempt. Setting sendCounter to -1 makes checkTimeout return without waiting.
     */
    public void onActivityStopped() {
        if (!leaving) {
            /* 接続中であれば送信カウンタを-1にする。 */
            if (connected) {
                sendCounter = -1;
            }

            stopAll(true);
            connected = false;

        }
    }

}
