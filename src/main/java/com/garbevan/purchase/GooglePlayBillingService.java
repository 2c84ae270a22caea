/*
 * Android service wrapping one MarketBillingService: each request method calls the store with this
 * app's package name, decodes the returned int with GooglePlayResponseCode.valueOf and passes the
 * result to the handler. Requests needing a nonce first ask the handler for one and call the store
 * only in the handler's callback. Started intents carry the store's broadcasts, which
 * onStartCommand routes to the handler.
 */
package com.garbevan.purchase;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.android.vending.billing.MarketBillingService;

import java.util.List;

/**
 * Sends the billing requests to the store and hands its answers to GooglePlayBillingManager.
 * The store's broadcasts of news and of purchase states come through GooglePlayBillingReceiver,
 * which starts this service with them.
 */
public class GooglePlayBillingService extends Service {
    /**
     * Intent actions that onStartCommand tells apart; any other action is ignored.
     */
    private static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
    private static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
    /**
     * Extra keys read from those intents: the notification id for ACTION_NOTIFY, and the signed
     * data and signature for ACTION_PURCHASE_STATE_CHANGED.
     */
    private static final String EXTRA_NOTIFICATION_ID = "notification_id";
    private static final String EXTRA_SIGNED_DATA = "inapp_signed_data";
    private static final String EXTRA_SIGNATURE = "inapp_signature";

    /**
     * Record handed over with a purchase's response code, so the handler can tell which product
     * and payload the code belongs to.
     */
    public static class RequestPurchase {
        public final String productId;
        public final String developerPayload;

        RequestPurchase(String productId, String developerPayload) {
            this.productId = productId;
            this.developerPayload = developerPayload;
        }
    }

    public static class RestoreTransactions {
        public final long nonce;

        RestoreTransactions(long nonce) {
            this.nonce = nonce;
        }
    }

    MarketBillingService store = new MarketBillingService();
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Uses the context given to setContext when there is one, else the service itself.
     */
    private String packageName() {
        return (context != null ? context : this).getPackageName();
    }

    private GooglePlayResponseHandler handler() {
        return GooglePlayBillingManager.getInstance();
    }

    /**
     * Asks the store whether it sells items of the type; the answer goes to the handler.
     * @return false when the store couldn't be reached
     */
    public boolean checkBillingSupported(String itemType) {
        // Example: a returned 3 decodes to RESULT_BILLING_UNAVAILABLE, so the handler gets false
        // and "Billing is not supported: RESULT_BILLING_UNAVAILABLE" while the method still
        // returns true; numbers out of range decode to RESULT_ERROR.
        GooglePlayResponseCode code = GooglePlayResponseCode.valueOf(store.checkBillingSupported(packageName(), itemType));
        handler().onBillingSupportCheckComplete(code == GooglePlayResponseCode.RESULT_OK,
                code == GooglePlayResponseCode.RESULT_OK ? null : "Billing is not supported: " + code);
        return code != GooglePlayResponseCode.RESULT_SERVICE_UNAVAILABLE;
    }

    public void requestPurchase(Activity activity, String productId, String itemType, String developerPayload) {
        int code = store.requestPurchase(packageName(), productId, itemType, developerPayload);
        handler().onPurchaseResponseCodeReceived(new RequestPurchase(productId, developerPayload),
                GooglePlayResponseCode.valueOf(code));
    }

    public void restoreTransactions() {
        // The store call waits for the handler's nonce; that nonce also goes into the
        // RestoreTransactions record sent with the response code, so the handler can match the
        // two.
        handler().onRestoreStarted(new GooglePlayResponseHandler.NonceGenerationListener() {
            public void onNonceGenerated(long nonce) {
                int code = store.restoreTransactions(packageName(), nonce);
                handler().onRestoreResponseCodeReceived(new RestoreTransactions(nonce), GooglePlayResponseCode.valueOf(code));
            }
        });
    }

    /** Tells the store that the order was taken, so that it stops sending news of it. */
    public void confirmNotification(String notificationId) {
        store.confirmNotifications(packageName(), new String[] { notificationId });
    }

    /** Asks the store for the state of the order; it answers with a purchase state broadcast. */
    public void finalizeIncompleteTransaction(String notificationId, long nonce) {
        store.getPurchaseInformation(packageName(), nonce, new String[] { notificationId });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or an unknown action falls through both branches, and the service only
        // returns.
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_NOTIFY.equals(action)) {
            // Final so the nonce callback can capture it; once the handler supplies a nonce, the
            // store is asked for this notification's purchase information.
            final String notificationId = intent.getStringExtra(EXTRA_NOTIFICATION_ID);
            handler().onInAppNotifyMessageReceived(notificationId, new GooglePlayResponseHandler.NonceGenerationListener() {
                public void onNonceGenerated(long nonce) {
                    finalizeIncompleteTransaction(notificationId, nonce);
                }
            });
        } else if (ACTION_PURCHASE_STATE_CHANGED.equals(action)) {
            // The handler gets the signed data and signature and reports back the ids to confirm,
            // which then go to the store in a single confirmNotifications call.
            handler().onPurchaseStateChanged(intent.getStringExtra(EXTRA_SIGNED_DATA), intent.getStringExtra(EXTRA_SIGNATURE),
                    new GooglePlayResponseHandler.VerificationListener() {
                        public void onVerificationComplete(List<String> notificationIds) {
                            store.confirmNotifications(packageName(), notificationIds.toArray(new String[0]));
                        }
                    });
        }
        // With START_NOT_STICKY, Android does not recreate the service after killing it unless
        // more intents are waiting.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
