package jp.eltebex.estive.android.connection;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/** Opens the Bluetooth settings to pair a device; the server restarts on return (request code 2). */
class ScanButtonListener implements View.OnClickListener {

    final BluetoothMatchActivity activity;

    ScanButtonListener(BluetoothMatchActivity anActivity) {
        activity = anActivity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivityForResult(
                new Intent(Settings.ACTION_BLUETOOTH_SETTINGS), 2);
    }

}
