/*
 * Stand-in for Amazon In-App Purchasing (com.amazon.inapp.purchasing), the store that
 * com.garbevan.purchase.AmazonPurchasingManager and AmazonPurchasingObserver call. A billing service is
 * not rebuilt: this store answers unpaid (no signed-in user, no purchase succeeds).
 * Requests are answered on the main thread through the registered observer.
 */
package com.amazon.inapp.purchasing;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class PurchasingManager {

    private static BasePurchasingObserver observer;

    private PurchasingManager() {
    }

    private static String answer(final Runnable response) {
        new Handler(Looper.getMainLooper()).post(response);
        return UUID.randomUUID().toString();
    }

    /** Takes the observer that gets every answer; the store becomes available for requests. */
    public static void registerObserver(final BasePurchasingObserver purchasingObserver) {
        observer = purchasingObserver;
        answer(new Runnable() {
            public void run() {
                purchasingObserver.onSdkAvailable(false);
            }
        });
    }

    /** No user is signed in to this store: the request fails. */
    public static String initiateGetUserIdRequest() {
        final String[] requestId = new String[1];
        requestId[0] = answer(new Runnable() {
            public void run() {
                observer.onGetUserIdResponse(new GetUserIdResponse(requestId[0],
                        GetUserIdResponse.GetUserIdRequestStatus.FAILED, null));
            }
        });
        return requestId[0];
    }

    /** This store sells nothing: the item data request fails. */
    public static String initiateItemDataRequest(final Set skus) {
        final String[] requestId = new String[1];
        requestId[0] = answer(new Runnable() {
            public void run() {
                observer.onItemDataResponse(new ItemDataResponse(requestId[0],
                        ItemDataResponse.ItemDataRequestStatus.FAILED, new HashSet<String>(skus), new HashMap()));
            }
        });
        return requestId[0];
    }

    /** No purchase succeeds. */
    public static String initiatePurchaseRequest(String sku) {
        final String[] requestId = new String[1];
        requestId[0] = answer(new Runnable() {
            public void run() {
                observer.onPurchaseResponse(new PurchaseResponse(requestId[0],
                        PurchaseResponse.PurchaseRequestStatus.FAILED, null, null));
            }
        });
        return requestId[0];
    }

    /** Without a user there are no purchases to restore: the request fails. */
    public static String initiatePurchaseUpdatesRequest(final Offset offset) {
        final String[] requestId = new String[1];
        requestId[0] = answer(new Runnable() {
            public void run() {
                observer.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId[0],
                        PurchaseUpdatesResponse.PurchaseUpdatesRequestStatus.FAILED,
                        Collections.<String>emptySet(), Collections.<Receipt>emptySet(), false, offset));
            }
        });
        return requestId[0];
    }
}
