/*
 * Runs data synchronization in the background and hands its outcome to one caller-supplied
 * listener on the main thread. startSynchronization stores the listener in a shared static field
 * and starts a SynchronizationThread. That thread later calls callSuccessListener or
 * callFailureListener. Both read the field when they are called, so a newer start replaces the
 * listener that an earlier, still-running sync reports to.
 */
package com.garbevan.api.db;

import android.os.Handler;

import com.garbevan.GarbevanController;
import com.garbevan.GarbevanError;

public class DataSynchronizer {
    static DataSynchronizerListener mDataSynchronizerListener = null;
    public static synchronized void startSynchronization(boolean isFeatureDataOnly, DataSynchronizerListener listener) {
        mDataSynchronizerListener = listener;
        Thread thread = new SynchronizationThread(isFeatureDataOnly);
        thread.start();
    }
    static void callSuccessListener() {
        // The field is copied into a local so the posted runnable keeps the listener seen at call
        // time, even if the field is reassigned before it runs.
        final DataSynchronizerListener listener = mDataSynchronizerListener;
        if (listener!=null) {
            // Posting to the main looper makes onSuccess run on the UI thread instead of the sync
            // thread that reported the result.
            new Handler(GarbevanController.getInstance().getAppContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        }
    }
    static void callFailureListener(final GarbevanError e) {
        final DataSynchronizerListener listener = mDataSynchronizerListener;
        if (listener!=null) {
            new Handler(GarbevanController.getInstance().getAppContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(e);
                }
            });
        }
    }

    public interface DataSynchronizerListener {
        public void onSuccess();
        public void onFailure(GarbevanError e);
    }
}
