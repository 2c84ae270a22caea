/*
 * Reusable lookup probe, with up to 32 idle instances kept. It hashes as the wrapped object and
 * equals any Reference whose referent equals that object, so it finds a HashableSoftReference key
 * without allocating one.
 */
package com.garbevan.api.util;

import java.lang.ref.Reference;
import java.util.concurrent.ArrayBlockingQueue;

class HashableStrongReference {

    private static ArrayBlockingQueue queue = new ArrayBlockingQueue(32);

    public static HashableStrongReference getInstance(Object o) {
        HashableStrongReference hr = (HashableStrongReference) queue.poll();
        if (hr == null) {
            hr = new HashableStrongReference();
        }
        hr.ref = o;
        return hr;
    }

    /**
     * Clears ref before pooling; the caller must not use hr after this call.
     */
    public static void putInstance(HashableStrongReference hr) {
        hr.ref = null;
        queue.offer(hr);
    }

    private HashableStrongReference() {}

    public Object ref;

    @Override
    public boolean equals(Object o) {
        boolean ret = false;

        if (o instanceof HashableStrongReference) {
            if (this == o || (ref != null && ref.equals(((HashableStrongReference) o).ref))) {
                ret = true;
            }
        }
        else if (o instanceof Reference) {
            if (ref != null && ref.equals(((Reference) o).get())) {
                ret = true;
            }
        }

        return ret;
    }

    @Override
    public int hashCode() {
        // Valid only while ref is set; on a pooled probe ref is null and this throws
        // NullPointerException.
        return ref.hashCode();
    }

}
