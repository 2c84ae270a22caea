/*
 * Server side of a Bluetooth link. It waits on a listening RFCOMM server socket for one incoming
 * connection, then closes the listener, tells the manager a client connected, and runs the shared
 * receive loop on the accepted socket. If accept fails, or the listener is closed from another
 * thread, the thread ends without a connection. When the receive loop ends for any reason, the
 * manager's server state is reset.
 */
package jp.eltebex.estive.android.connection;

import android.bluetooth.BluetoothServerSocket;
import android.util.Log;

import java.io.IOException;

public class BluetoothServerThread extends BluetoothBaseThread {

    private BluetoothServerSocket serverSocket;

    public BluetoothServerThread(BluetoothServerSocket svSocket,
            BluetoothManager mng) {
        super(mng);
        serverSocket = svSocket;
    }

    @Override
    protected void onLoopEnded() {
        manager.resetServer();
    }

    /**
     * Synchronized because both this thread and the manager's closeServerLink may close the
     * listener; closing it makes a blocked accept throw.
     */
    public synchronized void closeServerSocket() {
        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                Log.d("EstiveBluetoothServerThread",
                        "ソケット接続受付締切失敗 - クライアントソケットの接続の受付を締め切りに失敗しました。");
            }
        }
    }

    public void run() {
        // 未接続であれば、接続を受け付けるべくaccept()で待機する
        while (true) {

            try {
                // 接続要求の受付
                Log.d("EstiveBluetoothServerThread",
                        "ソケット接続受付開始 - クライアントソケットの接続を待ちます。");

                // Blocks until a client connects or the server socket is closed.
                socket = serverSocket.accept();

            } catch (IOException e1) {
                // 接続要求を受け付け中に中断されました。
                Log.d("EstiveBluetoothServerThread",
                        "ソケット接続受付中断 - クライアントソケットの接続受付が中断されました。");
                closeServerSocket();
                return;
            }

            // socket.accept()がnullではない場合、接続完了となる。
            if (socket != null) {
                Log.d("EstiveBluetoothServerThread",
                        "ソケット接続受付完了 - クライアントソケットの接続受付が完了しました。");
                break;
            }
        }

        // server stopする
        closeServerSocket();

        manager.onClientConnected();

        running = true;
        try {
            receiveLoop();
        } catch (IOException e) {
            Log.d("EstiveBluetoothServerThread",
                    "メッセージ受信ループが中断されました。");
        } finally {
            Log.d("EstiveBluetoothServerThread",
                    "サーバー動作を停止します。");
            onLoopEnded();
        }
    }

}
