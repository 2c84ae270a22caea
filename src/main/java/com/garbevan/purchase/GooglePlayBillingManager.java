/*
 * Connects the in-app billing service to a purchase backend reached over HTTP. `setup` creates the
 * billing service and asks whether billing is supported, and the answer arrives later through
 * `onBillingSupportCheckComplete`. `purchase` first asks the server for unfinished orders, and
 * only if there are none does it store the caller's listener and request a purchase whose
 * developer payload is a random id. Billing notifications are registered with the server to obtain
 * nonces, and the signed purchase data is then sent for verification. The reply updates item
 * ownership and decides whether `purchaseListener` or `suspendedPurchaseListener` is told of each
 * finished order.
 */
package com.garbevan.purchase;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.garbevan.Garbevan.PurchaseListener;
import com.garbevan.ItemOwnership;
import com.garbevan.GarbevanController;
import com.garbevan.InternalSettings;
import com.garbevan.api.db.ItemHistory;
import com.garbevan.api.tasks.AbstractHttpTask;
import com.garbevan.devel.LogFilter;
import com.garbevan.devel.PNLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayBillingManager extends GooglePlayResponseHandler {
    private static final String GOOGLE_PLAY_GARBEVAN_COMMAND_URL_BASE = "https://billing.example/api/";
    private static final String REGISTER_TRANSACTION_COMMAND_URL = GOOGLE_PLAY_GARBEVAN_COMMAND_URL_BASE + "purchase/register";
    private static final String FETCH_UNFINISHED_ORDERS_COMMAND_URL = GOOGLE_PLAY_GARBEVAN_COMMAND_URL_BASE
            + "purchase/unfinished_orders";
    private static final String REGISTER_NOTIFICATION_ID_COMMAND_URL = GOOGLE_PLAY_GARBEVAN_COMMAND_URL_BASE + "purchase/start";

    /**
     * Callback that receives the raw response body of one backend request.
     */
    interface HttpResponseListener {
        void onResponseReceived(String result);
    }

    /**
     * The response string is returned unchanged in both halves of the pair, and only the first
     * half is passed to the listener after the request finishes.
     */
    class HttpRequestTask extends AbstractHttpTask<String> {
        private HttpResponseListener listener;

        public HttpRequestTask(final String urlString, final HttpResponseListener listener) {
            // The URL constants only fix request paths, because their shared prefix is swapped
            // here for `InternalSettings.mBillingEndpointBase`.
            super(GarbevanController.getInstance().getHttpService(), urlString.replace(GOOGLE_PLAY_GARBEVAN_COMMAND_URL_BASE, InternalSettings.mBillingEndpointBase), false);
            this.listener = listener;
        }

        @Override
        protected Pair<String, String> doInBackground(String jsonString) {
            return new Pair<String, String>(jsonString, jsonString);
        }

        @Override
        protected void onPostHttpExecute(Pair<String, String> result) {
            onPostHttpExecute(result.first);
        }

        protected void onPostHttpExecute(String jsonString) {
            listener.onResponseReceived(jsonString);
        }
    }

    /**
     * Eager singleton; the private constructor means every caller shares this one instance and its
     * purchase state.
     */
    private static GooglePlayBillingManager instance = new GooglePlayBillingManager();

    /**
     * Set only by `onBillingSupportCheckComplete`, so it stays false until the billing service
     * reports, and fetching, purchasing and restoring are refused or skipped until then.
     */
    private boolean isBillingSupported;
    GooglePlayBillingService billingService;
    /**
     * Receives the product id of each accepted order that does not match the purchase currently
     * being awaited.
     */
    SuspendedPurchaseListener suspendedPurchaseListener;
    /**
     * A non-null value marks a purchase in progress; each outcome path calls it once and then
     * clears it so a new purchase can start.
     */
    PurchaseListener purchaseListener;
    /**
     * Random id sent as the developer payload of the current purchase, compared against payloads
     * in later verification replies.
     */
    long currentPurchaseId;

    private GooglePlayBillingManager() {
    }

    /**
     * Maps orders by notification id, so a repeated id keeps the last order. If the JSON is
     * malformed, the map holds only the orders parsed before the error, which may be none.
     */
    private Map<String, GooglePlayPurchaseOrder> extractPurchaseOrders(String signedData) {
        Map<String, GooglePlayPurchaseOrder> results = new HashMap<String, GooglePlayPurchaseOrder>();

        try {
            JSONObject jsonData = new JSONObject(signedData);
            JSONArray orders = jsonData.getJSONArray("orders");
            for (int i = 0; i < orders.length(); ++i) {
                GooglePlayPurchaseOrder order = new GooglePlayPurchaseOrder(orders.getJSONObject(i));
                results.put(order.getNotificationId(), order);
            }
        } catch (JSONException ex) {
            PNLog.w("Invalid signedData is found.");
        }

        return results;
    }

    /**
     * Does nothing and calls no listener when billing is unsupported. A missing or non-"ok" status
     * and unparseable JSON both end in `onFailure`.
     */
    private void fetchIncompleteTransactions(final FetchIncompleteTransactionsListener listener) {
        if (isBillingSupported) {
            HttpRequestTask task = new HttpRequestTask(FETCH_UNFINISHED_ORDERS_COMMAND_URL, new HttpResponseListener() {
                @Override
                public void onResponseReceived(String responseJsonString) {
                    PNLog.i(LogFilter.STORE, "Response(purchase/unfinished_orders) : " + responseJsonString);
                    try {
                        JSONObject responseJson = new JSONObject(responseJsonString);
                        // The null default makes a missing status take the failure branch instead
                        // of throwing.
                        String status = responseJson.optString("status", null);
                        if (status != null && status.equals("ok")) {
                            listener.onFetched(responseJson.getJSONArray("orders"));
                        } else {
                            listener.onFailure("Failed to purchase/unfinished_orders");
                        }
                    } catch (JSONException ex) {
                        listener.onFailure("Invalid JSON is found.");
                    }
                }
            });

            List<NameValuePair> values = new ArrayList<NameValuePair>();
            values.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));

            PNLog.i(LogFilter.STORE, "Request(purchase/unfinished_orders) : { session:*** }");
            task.execute(values);
        }
    }

    /**
     * Only the first unfinished order is finalized per call, and an empty array does nothing.
     * Missing fields reach the service as an empty string and a nonce of 0.
     */
    final void finalizeIncompleteTransactions(JSONArray array) {
        if (array.length() > 0) {
            try {
                JSONObject json = array.getJSONObject(0);
                billingService.finalizeIncompleteTransaction(json.optString("notification"), json.optLong("nonce"));
            } catch (JSONException ex) {
                PNLog.w("Invalid JSON is found.");
            }
        }
    }

    public static GooglePlayBillingManager getInstance() {
        return instance;
    }

    /**
     * On an "ok" reply the nonce is read with `optLong`, so an absent nonce yields 0. Otherwise
     * the server's "code" is passed on, or "unknown" if there is none, and
     * `onInAppNotifyMessageReceived` branches on those codes.
     */
    private void registerNotificationId(final String notificationId, final RegisterNotificationIdListener listener) {
        HttpRequestTask task = new HttpRequestTask(REGISTER_NOTIFICATION_ID_COMMAND_URL, new HttpResponseListener() {
            @Override
            public void onResponseReceived(String responseJsonString) {
                PNLog.i(LogFilter.STORE, "Response(purchase/start) : " + responseJsonString);
                try {
                    JSONObject responseJson = new JSONObject(responseJsonString);
                    String status = responseJson.optString("status", null);
                    if (status != null && status.equals("ok")) {
                        listener.onRegistrationComplete(responseJson.optLong("nonce"));
                    } else {
                        String code = responseJson.optString("code", null);
                        listener.onFailure(code == null ? "unknown" : code);
                    }
                } catch (JSONException ex) {
                    listener.onFailure(ex.getMessage());
                }
            }
        });

        List<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
        values.add(new BasicNameValuePair("notification", notificationId));

        PNLog.i(LogFilter.STORE, "Request(purchase/start) : { session:***, notification:" + notificationId
                + " }");
        task.execute(values);
    }

    private void registerTransactions(final String signedData, final String signature, final RegisterTransactionsListener listener) {
        HttpRequestTask task = new HttpRequestTask(REGISTER_TRANSACTION_COMMAND_URL, new HttpResponseListener() {
            @Override
            public void onResponseReceived(String responseJsonString) {
                PNLog.i(LogFilter.STORE, "Response(purchase/register) : " + responseJsonString);
                try {
                    JSONObject responseJson = new JSONObject(responseJsonString);
                    String status = responseJson.optString("status", null);
                    if (status != null && status.equals("ok")) {
                        // `getJSONArray` throws when a field is absent, so a reply lacking any of
                        // the three arrays is reported through `onFailure` with the exception
                        // message.
                        JSONArray ignoredJsonArray = responseJson.getJSONArray("ignored_notifications");
                        List<String> ignoredNotifications = new ArrayList<String>();
                        for (int i = 0; i < ignoredJsonArray.length(); ++i) {
                            ignoredNotifications.add(ignoredJsonArray.getString(i));
                        }
                        JSONArray notificationsJsonArray = responseJson.getJSONArray("notifications");
                        List<String> notifications = new ArrayList<String>();
                        for (int i = 0; i < notificationsJsonArray.length(); ++i) {
                            notifications.add(notificationsJsonArray.getString(i));
                        }

                        // Ids in both lists are reported only as ignored; for example,
                        // notifications [a, b] and ignored [b] become [a] and [b].
                        notifications.removeAll(ignoredNotifications);

                        JSONArray ownershipsJsonArray = responseJson.getJSONArray("ownerships");
                        for (int i = 0; i < ownershipsJsonArray.length(); ++i) {
                            // Ownerships are stored before the listener runs, so its callbacks
                            // already see the updated item history.
                            ItemHistory.getInstance().updateOwnership(new ItemOwnership(ownershipsJsonArray.getJSONObject(i)));
                        }

                        listener.onRegistrationComplete(notifications, ignoredNotifications);
                    } else {
                        listener.onFailure("Failed to purchase/register.");
                    }
                } catch (JSONException ex) {
                    listener.onFailure(ex.getMessage());
                }
            }
        });

        List<NameValuePair> values = new ArrayList<NameValuePair>();
        values.add(new BasicNameValuePair("session", GarbevanController.getSessionID()));
        values.add(new BasicNameValuePair("signed_data", signedData));
        values.add(new BasicNameValuePair("signature", signature));

        PNLog.i(LogFilter.STORE, "Request(purchase/register) : { session:***, signed_data:" + signedData
                + ", signature:" + signature + "}");
        task.execute(values);
    }

    /**
     * Public entry point that fetches unfinished orders and finalizes the first one; fetch
     * failures are only logged.
     */
    public void finalizeIncompleteTransactions() {
        if (isBillingSupported) {
            fetchIncompleteTransactions(new FetchIncompleteTransactionsListener() {
                @Override
                public void onFetched(JSONArray json) {
                    finalizeIncompleteTransactions(json);
                }

                @Override
                public void onFailure(String message) {
                    PNLog.w(message);
                }
            });
        }
    }

    @Override
    public void onBillingSupportCheckComplete(boolean isSupported, String errorMessage) {
        isBillingSupported = isSupported;
    }

    @Override
    public synchronized void onPurchaseResponseCodeReceived(final GooglePlayBillingService.RequestPurchase request,
            GooglePlayResponseCode responseCode) {
        // A non-OK code fails the waiting purchase and frees the slot for a new one. RESULT_OK
        // does nothing here, because success is reported later through `onPurchaseStateChanged`.
        if (responseCode != GooglePlayResponseCode.RESULT_OK) {
            if (purchaseListener != null) {
                purchaseListener.onFailure("Failed to purchase: " + responseCode);
                purchaseListener = null;
            }
        }
    }

    @Override
    public void onInAppNotifyMessageReceived(final String notificationId,
            final NonceGenerationListener listener) {
        // The nonce the server returns is handed back to the billing service through the listener;
        // on failure no nonce is delivered.
        registerNotificationId(notificationId, new RegisterNotificationIdListener() {
            @Override
            public void onRegistrationComplete(long nonce) {
                PNLog.i(LogFilter.STORE, "onRegistrationComplete(Nonce:" + nonce + ")");
                listener.onNonceGenerated(nonce);
            }

            @Override
            public void onFailure(String message) {
                // "already_exists" is left alone, while "already_finished" means the server has
                // completed this notification, so the service is told to confirm it.
                if (message.equals("already_exists")) {
                    PNLog.i(LogFilter.STORE, "Notification ID is already exists. (ID:" + notificationId + ")");
                    // Do nothing.
                } else if (message.equals("already_finished")) {
                    PNLog.i(LogFilter.STORE, "Notification ID is already finished. (ID:" + notificationId + ")");
                    // Clean up service.
                    billingService.confirmNotification(notificationId);
                } else {
                    PNLog.w("Failed to register notificationId: " + message);
                }
            }
        });
    }

    @Override
    public void onPurchaseStateChanged(final String signedData, String signature, final VerificationListener listener) {
        // Parsed before the request so that both callbacks can look up each order by notification
        // id.
        final Map<String, GooglePlayPurchaseOrder> map = extractPurchaseOrders(signedData);

        registerTransactions(signedData, signature, new RegisterTransactionsListener() {

            @Override
            public void onRegistrationComplete(List<String> notifications, List<String> ignoredNotifications) {
                // Verification is given both accepted and ignored ids, but only accepted ones are
                // dispatched to the purchase listeners below.
                List<String> results = new ArrayList<String>(notifications);
                results.addAll(ignoredNotifications);
                listener.onVerificationComplete(results);

                for (String notificationId : notifications) {
                    GooglePlayPurchaseOrder order = map.get(notificationId);
                    String orderDeveloperPayload = order.getDeveloperPayload();
                    // An empty payload is treated like a missing one. Its id defaults to 0, yet
                    // the null check keeps it from matching, so for example payload "" goes to the
                    // suspended listener.
                    if (orderDeveloperPayload != null && orderDeveloperPayload.length() <= 0) {
                        orderDeveloperPayload = null;
                    }
                    long purchaseId = orderDeveloperPayload != null ? Long.parseLong(order.getDeveloperPayload()) : 0;
                    // Only an order carrying the current purchase's id while a listener is waiting
                    // counts as success; every other accepted order is reported as a suspended
                    // purchase by product id.
                    if (purchaseListener != null && orderDeveloperPayload != null && purchaseId == currentPurchaseId) {
                        purchaseListener.onSuccess();
                        purchaseListener = null;
                    } else {
                        if (suspendedPurchaseListener != null) {
                            suspendedPurchaseListener.onSuspendedPurchaseFinished(order.getProductId());
                        }
                    }
                }
            }

            @Override
            public void onFailure(String message) {
                PNLog.e("Failed to register transactions: " + message);

                // The waiting purchase is failed only if its own order is in this signed data;
                // otherwise it keeps waiting for a later notification.
                boolean currentPurchaseRegistered = false;
                Iterator<GooglePlayPurchaseOrder> iterator = map.values().iterator();
                while (iterator.hasNext()) {
                    GooglePlayPurchaseOrder order = iterator.next();
                    String orderDeveloperPayload = order.getDeveloperPayload();
                    if (orderDeveloperPayload != null && orderDeveloperPayload.length() <= 0) {
                        orderDeveloperPayload = null;
                    }
                    // Orders without a payload cannot belong to the current purchase.
                    if (orderDeveloperPayload == null) {
                        continue;
                    }
                    long purchaseId = Long.parseLong(orderDeveloperPayload);
                    if (purchaseId == currentPurchaseId) {
                        currentPurchaseRegistered = true;
                        break;
                    }
                }

                if (purchaseListener != null && currentPurchaseRegistered) {
                    purchaseListener.onFailure(message);
                    purchaseListener = null;
                }
            }
        });
    }

    @Override
    public void onRestoreResponseCodeReceived(GooglePlayBillingService.RestoreTransactions request,
            GooglePlayResponseCode responseCode) {
    }

    @Override
    public void onRestoreStarted(NonceGenerationListener listener) {
        // Restores use this fixed nonce instead of one obtained through purchase/start.
        listener.onNonceGenerated(7777);
    };

    /**
     * Rejects the purchase when billing is unsupported, when one is already running, or when the
     * fetch fails. If unfinished orders exist, it finalizes the first and rejects, so the caller
     * has to retry later.
     */
    public synchronized void purchase(final Activity activity, final String productId, final PurchaseListener listener) {
        if (isBillingSupported) {
            if (purchaseListener == null) {
                fetchIncompleteTransactions(new FetchIncompleteTransactionsListener() {

                    @Override
                    public void onFetched(JSONArray array) {
                        if (array.length() > 0) {
                            finalizeIncompleteTransactions(array);
                            listener.onFailure("There are incomplete transactions.");
                        } else {
                            purchaseListener = listener;

                            Random random = new Random();
                            // May be negative; `String.valueOf` yields for example "-42", which
                            // `Long.parseLong` turns back into the same id when replies arrive.
                            currentPurchaseId = random.nextLong();
                            billingService.requestPurchase(activity, productId, "inapp", String.valueOf(currentPurchaseId));
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        listener.onFailure("Failed to fetch incomplete transactions.");
                    }
                });
            } else {
                listener.onFailure("Previous purchase is running.");
            }
        } else {
            listener.onFailure("Billing service is not supported.");
        }
    }

    /**
     * Silently does nothing when billing is unsupported; results come back through the
     * response-handler callbacks.
     */
    public synchronized void restore() {
        if (isBillingSupported) {
            billingService.restoreTransactions();
        }
    }

    /**
     * Must run before any other method that uses `billingService`, which is null until here. The
     * parameter, despite its name, sets the suspended-purchase listener.
     */
    public void setup(Context context, SuspendedPurchaseListener purchaseListener) {
        this.suspendedPurchaseListener = purchaseListener;
        billingService = new GooglePlayBillingService();
        billingService.setContext(context);

        // A false return is only logged; `isBillingSupported` stays false unless the support
        // callback reports otherwise.
        if (!billingService.checkBillingSupported("inapp")) {
            PNLog.w("Cannot check billing support.");
        }
    }

    /**
     * Outcome of purchase/start, giving either a nonce or a server error code.
     */
    interface RegisterNotificationIdListener {
        public void onRegistrationComplete(long nonce);

        public void onFailure(String message);
    }

    /**
     * Outcome of purchase/register, giving accepted and ignored notification ids as separate
     * lists.
     */
    interface RegisterTransactionsListener {
        public void onRegistrationComplete(List<String> notifications, List<String> ignoredNotifications);

        public void onFailure(String message);
    }

    /**
     * Outcome of purchase/unfinished_orders, giving the raw orders array or a failure message.
     */
    interface FetchIncompleteTransactionsListener {
        public void onFetched(JSONArray array);

        public void onFailure(String message);
    }
}
