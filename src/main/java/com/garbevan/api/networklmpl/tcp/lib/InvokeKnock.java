/*
 * Runs a callback on a Handler's thread and makes the caller wait until it finishes, so other
 * threads can hand work to that thread synchronously. Any Throwable from the callback is logged,
 * not thrown.
 */
package com.garbevan.api.networklmpl.tcp.lib;

import android.os.Handler;
import android.os.Looper;

import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.concurrent.CountDownLatch;

public class InvokeKnock implements Runnable {
    private CountDownLatch mCount;
    private Runnable mCallback;

    private InvokeKnock() {
    }

    public static void call(Handler handler, Runnable callback) {
        // When the caller is already on the handler's looper, the callback runs inline, because
        // waiting on a latch that only this same thread could release would never end.
        if (Looper.myLooper() == handler.getLooper()) {
            try {
                callback.run();
            } catch (Throwable th) {
                PNLog.e(th);
            }
        } else {
            InvokeKnock knock = new InvokeKnock();
            knock.mCallback = callback;
            knock.mCount = new CountDownLatch(1);
            handler.post(knock);
            try {
                knock.mCount.await();
            } catch (InterruptedException e) {
                PNLog.d(LogFilter.TCP, "calling thread is interrupted while waiting.");
                Thread.currentThread().interrupt();
            }
        }
    }

    public void run() {
        try {
            mCallback.run();
        } catch (Throwable th) {
            PNLog.e(th);
        }
        // The latch is counted down after the catch, so the waiting caller is released even when
        // the callback throws.
        mCount.countDown();
    }
}
