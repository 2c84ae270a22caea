/*
 * Hands out reusable 9216-byte arrays and cached little-endian ByteBuffer views of them, tracking
 * each array through a HashableSoftReference so the collector can still reclaim it. Handed-out
 * arrays sit in using, released ones wait in avaiable, and each public call first drains
 * referenceQueue to drop reclaimed entries. Lookups by raw array use a pooled
 * HashableStrongReference probe.
 */
package com.garbevan.api.util;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

public class ByteArrayPool {

    private static final int BUFFER_SIZE = 9216;

    private static ArrayBlockingQueue avaiable = new ArrayBlockingQueue(32);
    private static ConcurrentHashMap using = new ConcurrentHashMap();

    private static ConcurrentHashMap bufferCache = new ConcurrentHashMap();
    private static ReferenceQueue referenceQueue = new ReferenceQueue();

    private static void checkQueue() {
        Reference msg;
        while ((msg = referenceQueue.poll()) != null) {
            using.remove(msg);
            bufferCache.remove(msg);
        }
    }

    /**
     * Skips released references whose arrays were reclaimed; a reused array keeps whatever bytes
     * its previous user wrote.
     */
    public static byte[] getByteArray() {
        checkQueue();
        HashableSoftReference softRef = null;
        byte[] buffer = null;
        while ((softRef = (HashableSoftReference) avaiable.poll()) != null) {
            if ((buffer = (byte[]) softRef.get()) != null) {
                using.put(softRef, softRef);
                return buffer;
            }
        }
        buffer = new byte[BUFFER_SIZE];
        softRef = new HashableSoftReference(buffer, referenceQueue);
        using.put(softRef, softRef);
        return buffer;
    }

    public static ByteBuffer getByteBuffer(byte[] buffer) {
        return getByteBuffer(buffer, buffer.length);
    }

    public static ByteBuffer getByteBuffer(byte[] buffer, int length) {
        checkQueue();

        HashableStrongReference hr = HashableStrongReference.getInstance(buffer);
        ByteBuffer bb = (ByteBuffer) bufferCache.get(hr);
        if (bb == null) {
            bb = ByteBuffer.wrap(buffer);
            // The wrapper is cached only for arrays currently handed out by getByteArray; any
            // other array gets a new ByteBuffer on each call.
            HashableSoftReference softRef = (HashableSoftReference) using.get(hr);
            if (softRef != null) {
                bufferCache.put(softRef, bb);
            }
        }
        // Resets position to 0 and then sets the limit, which throws if length exceeds the array
        // size.
        bb.order(ByteOrder.LITTLE_ENDIAN).clear().limit(length);

        HashableStrongReference.putInstance(hr);
        return bb;
    }

    public static void putByteArray(byte[] buffer) {
        checkQueue();

        HashableStrongReference hr = HashableStrongReference.getInstance(buffer);
        HashableSoftReference softRef = (HashableSoftReference) using.remove(hr);
        if (softRef != null) {
            // offer drops the reference when 32 are already waiting, and the array then simply
            // leaves the pool.
            avaiable.offer(softRef);
        }

        HashableStrongReference.putInstance(hr);
    }

}
