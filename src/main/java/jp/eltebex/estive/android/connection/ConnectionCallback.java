/*
 * Handler bound to the main looper, so messages posted from the connection thread reach the match
 * activity on the UI thread.
 */
package jp.eltebex.estive.android.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 通信スレッドからの通知をマッチング画面のメインスレッドで処理する。
 * 1: 接続失敗、2: 接続完了
 */
class ConnectionCallback extends Handler {

    final BluetoothMatchActivity activity;

    ConnectionCallback(BluetoothMatchActivity anActivity) {
        super(Looper.getMainLooper());
        activity = anActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
            activity.showResultAndFinish();
            break;
        case 2:
            activity.lockProgressDialog();
            break;
        // Any other message code is ignored.
        default:
            break;
        }
    }

}
