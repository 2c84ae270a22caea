/*
 * Stand-in for Amazon In-App Purchasing (com.amazon.inapp.purchasing), the store that
 * com.garbevan.purchase.AmazonPurchasingManager and AmazonPurchasingObserver call. A billing service is
 * not rebuilt: this store answers unpaid (no signed-in user, no purchase succeeds).
 */
package com.amazon.inapp.purchasing;

public class PurchaseResponse {

    public enum PurchaseRequestStatus { SUCCESSFUL, ALREADY_ENTITLED, INVALID_SKU, FAILED }

    private final String requestId;
    private final PurchaseRequestStatus status;
    private final String userId;
    private final Receipt receipt;

    public PurchaseResponse(String requestId, PurchaseRequestStatus status, String userId, Receipt receipt) {
        this.requestId = requestId;
        this.status = status;
        this.userId = userId;
        this.receipt = receipt;
    }

    public String getRequestId() {
        return requestId;
    }

    public PurchaseRequestStatus getPurchaseRequestStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    public Receipt getReceipt() {
        return receipt;
    }
}
