/*
 * Stand-in for Amazon In-App Purchasing (com.amazon.inapp.purchasing), the store that
 * com.garbevan.purchase.AmazonPurchasingManager and AmazonPurchasingObserver call. A billing service is
 * not rebuilt: this store answers unpaid (no signed-in user, no purchase succeeds).
 */
package com.amazon.inapp.purchasing;

public class GetUserIdResponse {

    public enum GetUserIdRequestStatus { SUCCESSFUL, FAILED }

    private final String requestId;
    private final GetUserIdRequestStatus status;
    private final String userId;

    public GetUserIdResponse(String requestId, GetUserIdRequestStatus status, String userId) {
        this.requestId = requestId;
        this.status = status;
        this.userId = userId;
    }

    public String getRequestId() {
        return requestId;
    }

    public GetUserIdRequestStatus getUserIdRequestStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }
}
