/*
 * Shared base for the Bluetooth server and client threads. It holds a connected RFCOMM socket,
 * reads fixed-size packets from it in a loop and passes each full buffer to the manager, and
 * writes outgoing packets. Subclasses set the socket, set running to true, call receiveLoop, and
 * react through onLoopEnded when the link ends or a send fails. Other threads can end the loop
 * through stopThread and closeSocket.
 */
package jp.eltebex.estive.android.connection;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class BluetoothBaseThread extends Thread {

    protected BluetoothManager manager;
    protected BluetoothSocket socket;
    protected boolean running;
    /**
     * Sized once from the manager's send buffer length, so each packet read here has the same
     * length the manager writes; the same array is reused for every packet.
     */
    protected byte[] buffer;

    public BluetoothBaseThread(BluetoothManager mng) {
        super();
        manager = mng;
        running = false;
        buffer = new byte[manager.getBufferSize()];
    }

    protected void receiveLoop() throws IOException {
        int read;
        InputStream inStream;

        try {
            inStream = socket.getInputStream();
        } catch (IOException e) {
            Log.d("EsitveBluetoothBaseThread",
                    "メッセージ受信ストリームの取得に失敗しました");
            throw e;
        }

        while (running) {
            // Polls available() every 4 ms instead of blocking in read, so a cleared running flag
            // is noticed between packets.
            while (inStream.available() <= 0) {
                try {
                    sleep(4);
                } catch (InterruptedException ie) {
                    // nothing
                }
                if (!running) {
                    break;
                }
            }
            if (!running) {
                break;
            }

            read = 0;
            // Reads until the buffer is full, because one read call may return only part of a
            // packet; for example, with a 40-byte buffer, reads of 25 and then 15 bytes make one
            // packet.
            while ((read != buffer.length) && running) {
                try {
                    int temp = inStream.read(buffer, read,
                            buffer.length - read);

                    /* End of stream, then we should leave loop. */
                    if (temp == -1) {
                        throw new IOException("End of stream");
                    }
                    read += temp;
                } catch (IOException e) {
                    Log.d("EsitveBluetoothBaseThread",
                            "メッセージ受信ストリームのreadが中断されました。");

                    closeSocket();
                    throw e;
                }
            }
            // A false return from onReceive, given for the disconnect packet, ends the loop
            // without an exception.
            if (running && !manager.onReceive(buffer)) {
                break;
            }
        }
    }

    protected void send(byte[] packet) {
        try {
            OutputStream st = socket.getOutputStream();
            st.write(packet);
        } catch (IOException e) {
            Log.d("EsitveBluetoothBaseThread",
                    "メッセージ送信中に失敗しました。");
            // On a failed write the socket is closed and the subclass's end-of-loop handling runs
            // on the sending thread, not the receiving one.
            closeSocket();
            onLoopEnded();
        }
    }

    public void stopThread() {
        // Clears the flag first; interrupt only wakes the sleep, and the loop exits at its next
        // check of running.
        running = false;
        interrupt();
    }

    public void closeSocket() {
        if (socket != null) {
            try {
                Log.d(BluetoothBaseThread.class.getSimpleName(),
                        "ソケット接続終了 - ソケットをcloseします。");
                socket.close();
                // Nulling the field makes a later call skip the close.
                socket = null;
            } catch (IOException e) {
                Log.d(BluetoothBaseThread.class.getSimpleName(),
                        "ソケット接続終了失敗 - ソケットのcloseに失敗しました。");
            }
        }
    }

    protected abstract void onLoopEnded();

}
