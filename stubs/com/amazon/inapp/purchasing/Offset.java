/*
 * Stand-in for Amazon In-App Purchasing (com.amazon.inapp.purchasing), the store that
 * com.garbevan.purchase.AmazonPurchasingManager and AmazonPurchasingObserver call. A billing service is
 * not rebuilt: this store answers unpaid (no signed-in user, no purchase succeeds).
 * A place in the list of a user's purchases.
 */
package com.amazon.inapp.purchasing;

public final class Offset {

    public static final Offset BEGINNING = new Offset();

    private Offset() {
    }
}
