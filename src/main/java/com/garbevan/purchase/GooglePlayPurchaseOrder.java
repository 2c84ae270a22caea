package com.garbevan.purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order of the store's signed purchase data.
 */
public class GooglePlayPurchaseOrder {
    private final String notificationId;
    private final String productId;
    private final String developerPayload;

    public GooglePlayPurchaseOrder(JSONObject json) throws JSONException {
        notificationId = json.getString("notificationId");
        productId = json.getString("productId");
        developerPayload = json.optString("developerPayload", null);
    }

    public String getNotificationId() {
        return notificationId;
    }

    public String getProductId() {
        return productId;
    }

    /** The payload given with the purchase request, null when the order has none. */
    public String getDeveloperPayload() {
        return developerPayload;
    }
}
