package com.garbevan.purchase;

/**
 * Told of a purchase that the store finished while no purchase of this run waited for it
 * (one left from an earlier run, or one restored).
 */
public interface SuspendedPurchaseListener {
    public void onSuspendedPurchaseFinished(String productId);
}
