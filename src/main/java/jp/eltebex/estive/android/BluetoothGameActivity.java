/*
 * Base activity that creates a fresh BluetoothManager in each onCreate. On destroy it sends a
 * disconnect message before the activity tears down.
 */
package jp.eltebex.estive.android;

import android.os.Bundle;

import jp.eltebex.estive.android.connection.BluetoothManager;

/**
 * Bluetooth対戦をするゲームのホストActivity。
 * 対戦はbluetoothManager.startMatch()で端末選択画面から始まり、接続中はFrameHandlerが毎フレーム同期します。
 */
public abstract class BluetoothGameActivity extends GameActivity {

    /**
     * Static, so the manager of the most recently created activity replaces any earlier one.
     */
    public static BluetoothManager bluetoothManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bluetoothManager = new BluetoothManager(this);
    }

    @Override
    public void onDestroy() {
        // 接続中なら相手に切断メッセージを送る
        bluetoothManager.sendDisconnect();
        super.onDestroy();
    }

}
