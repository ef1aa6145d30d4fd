// Stand-in for the Amazon Appstore IAP SDK (not served by any registry): the members this project calls.
package com.amazon.device.iap.model;

import java.util.List;

/**
 * Carries one page of receipts with its request id, status, user data and a flag for further
 * pages.
 */
public final class PurchaseUpdatesResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED }

    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final List<Receipt> receipts;
    private final boolean hasMore;
    private final UserData userData;

    public PurchaseUpdatesResponse(RequestId requestId, RequestStatus requestStatus, List<Receipt> receipts, boolean hasMore, UserData userData) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.receipts = receipts;
        this.hasMore = hasMore;
        this.userData = userData;
    }

    public RequestId getRequestId() {
        return requestId;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public UserData getUserData() {
        return userData;
    }
}
