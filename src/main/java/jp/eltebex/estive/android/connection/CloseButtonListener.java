/*
 * Holds the match activity it was made for and finishes exactly that activity on any click of the
 * view it is attached to.
 */
package jp.eltebex.estive.android.connection;

import android.view.View;

/** Closes the match screen. */
class CloseButtonListener implements View.OnClickListener {

    final BluetoothMatchActivity activity;

    CloseButtonListener(BluetoothMatchActivity anActivity) {
        activity = anActivity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
