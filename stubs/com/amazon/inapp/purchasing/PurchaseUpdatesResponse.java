/*
 * Stand-in for Amazon In-App Purchasing (com.amazon.inapp.purchasing), the store that
 * com.garbevan.purchase.AmazonPurchasingManager and AmazonPurchasingObserver call. A billing service is
 * not rebuilt: this store answers unpaid (no signed-in user, no purchase succeeds).
 */
package com.amazon.inapp.purchasing;

import java.util.Set;

public class PurchaseUpdatesResponse {

    public enum PurchaseUpdatesRequestStatus { SUCCESSFUL, FAILED }

    private final String requestId;
    private final PurchaseUpdatesRequestStatus status;
    private final Set<String> revokedSkus;
    private final Set<Receipt> receipts;
    private final boolean more;
    private final Offset offset;

    /** offset is where a further request goes on when more is true. */
    public PurchaseUpdatesResponse(String requestId, PurchaseUpdatesRequestStatus status, Set<String> revokedSkus,
            Set<Receipt> receipts, boolean more, Offset offset) {
        this.requestId = requestId;
        this.status = status;
        this.revokedSkus = revokedSkus;
        this.receipts = receipts;
        this.more = more;
        this.offset = offset;
    }

    public String getRequestId() {
        return requestId;
    }

    public PurchaseUpdatesRequestStatus getPurchaseUpdatesRequestStatus() {
        return status;
    }

    public Set<String> getRevokedSkus() {
        return revokedSkus;
    }

    public Set<Receipt> getReceipts() {
        return receipts;
    }

    public boolean isMore() {
        return more;
    }

    public Offset getOffset() {
        return offset;
    }
}
