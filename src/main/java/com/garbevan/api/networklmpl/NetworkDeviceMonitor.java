/*
 * Tracks whether the device currently has a connected network by asking the system
 * ConnectivityManager on each updateStatus call. It compares the answer with the cached flag and,
 * when they differ, notifies the connection status manager's device-status listeners. A log line
 * is written either way, and the cache is then overwritten.
 */
package com.garbevan.api.networklmpl;

import android.content.Context;
import android.net.ConnectivityManager;

import com.garbevan.GarbevanController;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

public class NetworkDeviceMonitor {

    private ConnectivityManager mConnectivityManager;
    private boolean isConnect;

    private boolean getLatestStatusFromManager() {
        mConnectivityManager = (ConnectivityManager)GarbevanController.getInstance().getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the result is false rather than a null dereference.
        return mConnectivityManager.getActiveNetworkInfo()!=null ? mConnectivityManager.getActiveNetworkInfo().isConnected() : false;
    }

    public boolean updateStatus() {
        final boolean newStat = getLatestStatusFromManager();
        // Listeners fire only on transitions, and isConnect starts false, so a first call that
        // finds a connection counts as a change.
        if (isConnect != newStat) {
            // Prints the previous status, because isConnect is reassigned only after this branch.
            PNLog.i(LogFilter.SESSION, "Network Device Info. now:"+isConnect+". changed? true");
            if (GarbevanController.getInstance()!=null) {
            GarbevanController.getInstance().getConnectionStatusManager().callDeviceStatusListeners(newStat);
            }
        } else {
            PNLog.i(LogFilter.SESSION, "Network Device Info. now:"+isConnect+". changed? false");
        }
        // The cache is updated after the listeners run, so during their callback isConnect still
        // holds the old value.
        isConnect = newStat;
        return isConnect;
    }
}
