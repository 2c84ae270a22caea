/*
 * Stand-in for Amazon In-App Purchasing (com.amazon.inapp.purchasing), the store that
 * com.garbevan.purchase.AmazonPurchasingManager and AmazonPurchasingObserver call. A billing service is
 * not rebuilt: this store answers unpaid (no signed-in user, no purchase succeeds).
 */
package com.amazon.inapp.purchasing;

import java.util.Map;
import java.util.Set;

public class ItemDataResponse {

    public enum ItemDataRequestStatus { SUCCESSFUL, FAILED }

    private final String requestId;
    private final ItemDataRequestStatus status;
    private final Set<String> unavailableSkus;
    private final Map itemData;

    /** itemData maps each SKU to its Item. */
    public ItemDataResponse(String requestId, ItemDataRequestStatus status, Set<String> unavailableSkus, Map itemData) {
        this.requestId = requestId;
        this.status = status;
        this.unavailableSkus = unavailableSkus;
        this.itemData = itemData;
    }

    public String getRequestId() {
        return requestId;
    }

    public ItemDataRequestStatus getItemDataRequestStatus() {
        return status;
    }

    public Set<String> getUnavailableSkus() {
        return unavailableSkus;
    }

    public Map getItemData() {
        return itemData;
    }
}
