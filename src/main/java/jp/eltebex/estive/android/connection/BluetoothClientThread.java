/*
 * Client side of a Bluetooth link. It creates an RFCOMM socket to the chosen remote device for the
 * manager's service UUID, connects it on its own thread, and then runs the shared receive loop. A
 * failure to create or connect the socket is reported to the manager and tears down the client
 * link. Once connected, the manager is told before receiving starts. However the loop ends,
 * onClientFailed then clears the manager's client and connected state.
 */
package jp.eltebex.estive.android.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;

public class BluetoothClientThread extends BluetoothBaseThread {

    private final BluetoothDevice device;

    public BluetoothClientThread(BluetoothDevice remoteDevice,
            BluetoothManager mng) {
        super(mng);

        device = remoteDevice;

        BluetoothSocket tmpSocket;
        try {
            // Get a BluetoothSocket to connect with the given
            // BluetoothDevice
            tmpSocket = device
                    .createRfcommSocketToServiceRecord(manager.serviceUuid);
            // If creation fails, the manager callbacks below clear its connecting flag, so
            // connectDevice does not start this thread.
            socket = tmpSocket;
        } catch (IOException e) {
            Log.d(BluetoothClientThread.class.getSimpleName(),
                    "ソケット作成失敗 - クライアントソケットの作成に失敗しました。");
            manager.onConnectFailed();
            manager.closeClientLink(true);
        }
    }

    @Override
    protected void onLoopEnded() {
        manager.onClientFailed();
    }

    public void run() {

        try {
            // Connect the device through the socket. This will block
            Log.d("EstiveBluetoothClientThread",
                    "ソケット接続開始 - クライアントソケットを接続します。");
            // Blocks until the remote device accepts or the attempt fails.
            socket.connect();
        } catch (IOException connectException) {
            // Unable to connect; close the socket and get out
            Log.d("EstiveBluetoothClientThread",
                    "ソケット接続失敗 - クライアントソケットの接続に失敗しました。");
            manager.onConnectFailed();
            manager.closeClientLink(true);
            return;
        }

        // 接続完了
        Log.d("EstiveBluetoothClientThread",
                "ソケット接続完了 - クライアントソケットの接続が正常に完了しました。");
        manager.onClientLinked();

        // Set only after onClientLinked, so receiveLoop's running checks pass from the start.
        running = true;
        try {
            Log.d("EstiveBluetoothClientThread",
                    "メッセージ受信ループを開始します。");
            receiveLoop();
            Log.d("EstiveBluetoothClientThread",
                    "メッセージ受信ループが完了しました。");
        } catch (IOException e) {
            Log.d("EstiveBluetoothClientThread",
                    "メッセージ受信ループが中断されました。");
        } finally {
            // Runs after both a normal return and an IOException, so the manager's client state is
            // always cleared when the thread ends.
            onLoopEnded();
        }
    }
}
