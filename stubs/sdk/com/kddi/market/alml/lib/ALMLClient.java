// Stand-in for au Market's ALMLClient (not served by any registry): the members this project calls.
// The licence check always refuses (-4) and the billing calls answer unpaid (-1: nothing bought,
// no receipt), each through its callback before the call returns.
package com.kddi.market.alml.lib;

import android.content.Context;

import java.util.Map;

public class ALMLClient {
    public interface IALMLClientCallback {
        void onAuthorizeLicenseResult(int rc, String licenseKey, String transactionId, Map<String, Object> extra);
    }

    public interface IItemReceiptCallback {
        void onIssueReceiptResult(int rc, String itemReceipt, String sign, Map<String, Object> extra);
        void onUpdateReceiptResult(int rc, String transactionId, String extra, Map<String, Object> responseMap);
        void onConfirmReceiptResult(int rc, String transactionId, String extra, Map<String, Object> responseMap);
        void onInvalidateItemResult(int rc, Map<String, Object> extra);
    }

    private static final int LICENSE_REFUSED = -4;
    private static final int NOT_PAID = -1;

    public int bind(Context context) {
        return 0;
    }

    public void unbind() {
    }

    public void authorizeLicense(String packageName, IALMLClientCallback callback, String transactionId) {
        callback.onAuthorizeLicenseResult(LICENSE_REFUSED, null, transactionId, null);
    }

    public void issueReceipt(String packageName, IItemReceiptCallback callback, String itemId, String a, String b) {
        callback.onIssueReceiptResult(NOT_PAID, null, null, null);
    }

    public void confirmReceipt(String packageName, IItemReceiptCallback callback, String itemId, String a, String b, int c) {
        callback.onConfirmReceiptResult(NOT_PAID, null, null, null);
    }

    public void invalidateItem(String packageName, IItemReceiptCallback callback, String itemId, String payInfoNo, String a) {
        callback.onInvalidateItemResult(NOT_PAID, null);
    }
}
