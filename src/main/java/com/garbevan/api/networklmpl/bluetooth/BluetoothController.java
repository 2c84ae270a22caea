package com.garbevan.api.networklmpl.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * Lazily caches the default Bluetooth adapter in a static field and exposes its hardware address,
 * which the packet factories stamp as the sender.
 */
public class BluetoothController {
    public static final int DURATION = 300;
    private static BluetoothAdapter adapter = null;

    public static BluetoothAdapter getBluetoothAdapter() {
        // Caches the first non-null result; if no adapter exists, getDefaultAdapter is queried
        // again on the next call.
        if (adapter == null) {
            adapter = BluetoothAdapter.getDefaultAdapter();
        }
        return adapter;
    }

    public static String getDeviceAddress() {
        return getBluetoothAdapter().getAddress();
    }
}
