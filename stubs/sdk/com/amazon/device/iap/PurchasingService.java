// Stand-in for the Amazon Appstore IAP SDK (not served by any registry): a store where nothing is
// bought. Each request returns its RequestId at once and is answered later on the main thread, as
// the SDK does. The store lists only the products a test puts in `products`, sells only when a test
// sets `selling`, and holds only the receipts of what it sold.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class PurchasingService {
    public static final Map<String, Product> products = new HashMap<String, Product>();
    public static boolean selling = false;
    public static final List<Receipt> receipts = new ArrayList<Receipt>();
    public static final List<String> fulfilled = new ArrayList<String>();

    private static final String USER_ID = UUID.randomUUID().toString();
    private static PurchasingListener listener;

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    /** The marketplace is the country of the device's locale. */
    private static UserData userData() {
        return new UserData(USER_ID, Locale.getDefault().getCountry());
    }

    private static RequestId answer(final Answer answer) {
        final RequestId requestId = new RequestId();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                answer.send(requestId);
            }
        });
        return requestId;
    }

    private interface Answer {
        void send(RequestId requestId);
    }

    public static RequestId getUserData() {
        return answer(new Answer() {
            public void send(RequestId requestId) {
                listener.onUserDataResponse(new UserDataResponse(requestId, UserDataResponse.RequestStatus.SUCCESSFUL, userData()));
            }
        });
    }

    public static RequestId getProductData(final Set<String> skus) {
        return answer(new Answer() {
            public void send(RequestId requestId) {
                Map<String, Product> found = new HashMap<String, Product>();
                for (String sku : skus) {
                    if (products.containsKey(sku))
                        found.put(sku, products.get(sku));
                }
                listener.onProductDataResponse(new ProductDataResponse(requestId, ProductDataResponse.RequestStatus.SUCCESSFUL, found));
            }
        });
    }

    public static RequestId purchase(final String sku) {
        return answer(new Answer() {
            public void send(RequestId requestId) {
                Receipt receipt = null;
                PurchaseResponse.RequestStatus status = PurchaseResponse.RequestStatus.FAILED;
                if (selling && products.containsKey(sku)) {
                    receipt = new Receipt(UUID.randomUUID().toString(), sku);
                    receipts.add(receipt);
                    status = PurchaseResponse.RequestStatus.SUCCESSFUL;
                }
                listener.onPurchaseResponse(new PurchaseResponse(status, receipt, userData()));
            }
        });
    }

    /** All held receipts come in one page. */
    public static RequestId getPurchaseUpdates(boolean reset) {
        return answer(new Answer() {
            public void send(RequestId requestId) {
                listener.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(requestId, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL,
                        new ArrayList<Receipt>(receipts), false, userData()));
            }
        });
    }

    /** A fulfilled receipt is no longer held. */
    public static void notifyFulfillment(String receiptId, FulfillmentResult result) {
        if (result == FulfillmentResult.FULFILLED) {
            fulfilled.add(receiptId);
            for (int i = 0; i < receipts.size(); i++) {
                if (receipts.get(i).getReceiptId().equals(receiptId))
                    receipts.remove(i--);
            }
        }
    }
}
