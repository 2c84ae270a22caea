/*
 * One-shot receiver: on its first broadcast it clears AppState.keyguardLocked, unregisters itself
 * and starts the Bluetooth server. If the server cannot start, it closes the match activity.
 */
package jp.eltebex.estive.android.connection;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jp.eltebex.estive.android.state.AppState;

/** 画面ロックが解除されたら、接続要求の受付を開始する。 */
class DeviceReceiver extends BroadcastReceiver {

    final BluetoothMatchActivity activity;
    private Context context;

    DeviceReceiver(BluetoothMatchActivity anActivity, Context aContext) {
        super();
        activity = anActivity;
        context = aContext;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        AppState.keyguardLocked = false;
        // Unregistering first makes the receiver act on one broadcast only.
        context.unregisterReceiver(this);
        if (!BluetoothMatchActivity.manager.startServer()) {
            activity.finish();
        }
    }

}
