/*
 * Runs a full synchronization, master data first unless isFeatureDataOnly is set, then feature
 * data, and reports through DataSynchronizer's static callbacks. When the master step runs, this
 * thread blocks until its result arrives. Only a successful master sync for a non-guest user
 * continues to the feature step, which runs on its own FeatureDataSynchronizationThread.
 */
package com.garbevan.api.db;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;
import com.garbevan.api.manager.MasterManager;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.concurrent.CountDownLatch;

class SynchronizationThread extends Thread {
    boolean isFeatureDataOnly = false;
    public SynchronizationThread(boolean isDataOnly) {
        isFeatureDataOnly = isDataOnly;
    }
    @Override
    public void run() {
        if (!isFeatureDataOnly) {
            //--- Synchronize master data.
            final CountDownLatch latch = new CountDownLatch(1);
            // The single-element array lets the anonymous callback pass its decision back to this
            // thread; it is read only after the latch opens.
            final boolean[] isSynchronizationRequired = new boolean[1];
            MasterManager.getInstance().syncMasterDataWithServer(new MasterManager.syncServerListener() {
                @Override
                public void onFailure(GarbevanError e) {
                    PNLog.w("Failed to synchronize master data. Error: "+(e!=null?e.getErrorMessage():"unknown"));
                    isSynchronizationRequired[0] = false;
                    // The failure is reported from the callback itself, so the early return below
                    // adds no second report.
                    DataSynchronizer.callFailureListener(e);
                    latch.countDown();
                }
                @Override
                public void onSuccess() {
                    // For a guest user the sync ends after master data: success is reported here
                    // and the feature step is skipped.
                    if (!GarbevanController.getInstance().getCurrentUser().isGuest()) {
                        PNLog.i(LogFilter.MASTER, "Master data synchronization has done.");
                        isSynchronizationRequired[0] = true;
                    } else {
                        PNLog.i(LogFilter.MASTER, "Master data is only synchronized data becase current user is guest.");
                        isSynchronizationRequired[0] = false;
                        DataSynchronizer.callSuccessListener();
                    }
                    latch.countDown();
                }
            });
            
            try {
                // Blocks until the master callback has recorded its decision and counted down.
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
                DataSynchronizer.callFailureListener(null);
                return;
            }
            
            // False after either a master failure or a guest success, and both outcomes have
            // already been reported.
            if (!isSynchronizationRequired[0]) return;
        }
        
        //--- Synchronize feature data.
        FeatureDataSynchronizationThread thread = new FeatureDataSynchronizationThread(new FeatureDataListener() {
            @Override
            public void onSuccess() {
                DataSynchronizer.callSuccessListener();
            }
            @Override
            public void onFailure(GarbevanError e) {
                DataSynchronizer.callFailureListener(e);
            }
        });
        // This thread ends after starting the feature thread, which delivers the final result.
        thread.start();
    }
}
