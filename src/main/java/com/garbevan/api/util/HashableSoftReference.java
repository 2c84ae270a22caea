/*
 * Soft reference whose hash is fixed from the referent at construction, so pool maps can still
 * find and remove it after the referent is cleared; equality is identity, except that a
 * HashableStrongReference decides the match itself.
 */
package com.garbevan.api.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

class HashableSoftReference extends SoftReference {

    private final int hash;

    public HashableSoftReference(Object o, ReferenceQueue q) {
        super(o, q);
        this.hash = o.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;

        if (o instanceof HashableSoftReference) {
            if (o == this) {
                ret = true;
            }
        }
        else if (o instanceof HashableStrongReference) {
            ret = o.equals(this);
        }

        return ret;
    }

    @Override
    public int hashCode() {
        return hash;
    }

}
