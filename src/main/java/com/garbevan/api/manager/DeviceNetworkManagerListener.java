/*
 * Receives overall network availability and, as networkType, whether Wi-Fi is enabled.
 */
package com.garbevan.api.manager;

public interface DeviceNetworkManagerListener {
    void onChangeNetworkState(boolean connection, boolean networkType);
}
