package com.garbevan.purchase;

import java.util.List;

/**
 * Takes what the store answers through GooglePlayBillingService.
 */
public abstract class GooglePlayResponseHandler {

    public interface NonceGenerationListener {
        public void onNonceGenerated(long nonce);
    }

    public interface VerificationListener {
        /** notificationIds: the orders that were taken, to be confirmed to the store. */
        public void onVerificationComplete(List<String> notificationIds);
    }

    public abstract void onBillingSupportCheckComplete(boolean isSupported, String errorMessage);

    public abstract void onPurchaseResponseCodeReceived(GooglePlayBillingService.RequestPurchase request,
            GooglePlayResponseCode responseCode);

    /** The store has news of orders: the listener gets the nonce to ask it for them with. */
    public abstract void onInAppNotifyMessageReceived(String notificationId, NonceGenerationListener listener);

    public abstract void onPurchaseStateChanged(String signedData, String signature, VerificationListener listener);

    public abstract void onRestoreResponseCodeReceived(GooglePlayBillingService.RestoreTransactions request,
            GooglePlayResponseCode responseCode);

    /** A restore starts: the listener gets the nonce to ask the store with. */
    public abstract void onRestoreStarted(NonceGenerationListener listener);
}
