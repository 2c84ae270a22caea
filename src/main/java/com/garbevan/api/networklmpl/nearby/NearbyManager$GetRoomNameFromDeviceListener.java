/*
 * Callback that receives either a device's room name or a failure for that device.
 */
package com.garbevan.api.networklmpl.nearby;

import android.bluetooth.BluetoothDevice;

public interface NearbyManager$GetRoomNameFromDeviceListener {
    public void onSuccess(BluetoothDevice device, String deviceName);

    public void onFailure(BluetoothDevice device);
}
