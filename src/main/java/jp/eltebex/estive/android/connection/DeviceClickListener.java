/*
 * Handles taps on the device list: it disables the list, shows the progress dialog, then asks the
 * shared manager to connect to the tapped row.
 */
package jp.eltebex.estive.android.connection;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/** 選択された端末に接続する。接続が終わるまでリストは無効にする。 */
class DeviceClickListener implements AdapterView.OnItemClickListener {

    final BluetoothMatchActivity activity;
    private final ListView listView;

    DeviceClickListener(BluetoothMatchActivity anActivity, ListView aListView) {
        activity = anActivity;
        listView = aListView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listView.setEnabled(false);
        activity.showProgressDialog();
        // The adapter's items must be DeviceInfo objects, as DeviceListAdapter holds; any other
        // item type fails this cast.
        BluetoothMatchActivity.manager.connectDevice(
                (DeviceInfo) parent.getItemAtPosition(position));
    }

}
