/*
 * Error channel for packet handlers; AsyncBluetoothSocket implements it and closes itself when
 * called.
 */
package com.garbevan.api.networklmpl.bluetooth;

import java.io.IOException;

interface PacketEventListener {
    void handleIOException(IOException iOException);
}
