/*
 * Callbacks from AsyncBluetoothSocket: onReceive for each packet delivered and onFailure after an
 * I/O error has closed it.
 */
package com.garbevan.api.networklmpl.bluetooth;

public interface AsyncBluetoothSocketListener {
    void onFailure(Exception exc, AsyncBluetoothSocket asyncBluetoothSocket);

    void onReceive(BluetoothPacket bluetoothPacket);
}
