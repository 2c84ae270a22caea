/*
 * Handles cancelling the connecting dialog. Unless a link is already up, it flags the cancel in
 * pendingEnable, so the result toast shows the cancelled message, and closes the client link.
 */
package jp.eltebex.estive.android.connection;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {

    final BluetoothMatchActivity activity;

    ProgressCancelListener(BluetoothMatchActivity anActivity) {
        activity = anActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        /* Do nothing when already connected. */
        if (BluetoothManager.isConnected()) {
            return;
        }

        BluetoothMatchActivity.manager.pendingEnable = true;
        BluetoothMatchActivity.manager.closeClientLink(true);
    }

}
