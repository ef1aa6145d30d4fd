// Stand-in for the Amazon Appstore IAP SDK (not served by any registry): the members this project calls.
package com.amazon.device.iap.model;

public final class PurchaseResponse {
    public enum RequestStatus { SUCCESSFUL, FAILED, ALREADY_PURCHASED }

    private final RequestStatus requestStatus;
    private final Receipt receipt;
    private final UserData userData;

    public PurchaseResponse(RequestStatus requestStatus, Receipt receipt, UserData userData) {
        this.requestStatus = requestStatus;
        this.receipt = receipt;
        this.userData = userData;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    public UserData getUserData() {
        return userData;
    }
}
