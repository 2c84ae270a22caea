/*
 * Signals that one feature synchronization step has ended, whether it succeeded or failed.
 */
package com.garbevan.api.db;

interface SynchronizeListener {
    public void onFinished();
}
