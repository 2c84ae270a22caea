/*
 * Stand-in for Google Play's in-app billing service, the store's side that
 * com.garbevan.purchase.GooglePlayBillingService sends its requests to. A billing service is not
 * rebuilt: this store answers every request with RESULT_BILLING_UNAVAILABLE, so nothing is bought,
 * restored or confirmed, and it sends no broadcasts. Answers are the store's response numbers
 * (0 is OK; com.garbevan.purchase.GooglePlayResponseCode lists them in order).
 */
package com.android.vending.billing;

public class MarketBillingService {
    /** Billing isn't available to this user and app. */
    public static final int RESULT_BILLING_UNAVAILABLE = 3;

    public int checkBillingSupported(String packageName, String itemType) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    public int requestPurchase(String packageName, String productId, String itemType, String developerPayload) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    public int restoreTransactions(String packageName, long nonce) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    public int confirmNotifications(String packageName, String[] notificationIds) {
        return RESULT_BILLING_UNAVAILABLE;
    }

    public int getPurchaseInformation(String packageName, long nonce, String[] notificationIds) {
        return RESULT_BILLING_UNAVAILABLE;
    }
}
