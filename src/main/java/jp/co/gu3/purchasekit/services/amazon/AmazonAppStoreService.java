/*
 * Connects the purchase kit's Service interface to the Amazon in-app purchasing SDK, which answers
 * every request asynchronously through the PurchasingListener callbacks on this object. Requests
 * that need a follow-up step register a Task under the returned RequestId in TaskManager, and the
 * matching callback hands its response to TaskManager.exec to run it. Purchase results bypass
 * TaskManager: onPurchaseResponse and the final page of getPurchases report straight to
 * PurchaseKit.buyResponseListener, while getSkuDetails answers its own listener. Result codes
 * passed on are 0 for success and 1 for failure, plus 17 when a purchase is already owned.
 */
package jp.co.gu3.purchasekit.services.amazon;

import android.content.Context;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.MetaPurchase;
import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.PurchaseKit;
import jp.co.gu3.purchasekit.Service;

public class AmazonAppStoreService implements Service, PurchasingListener
{
    public AmazonAppStoreService(Context c) {
        Delegate.log(
            0,
            "java.AmazonAppStoreService.ctor",
            "context: " + c.toString()
        );

        // Without this registration no SDK response reaches TaskManager or the purchase listener.
        PurchasingService.registerListener(c.getApplicationContext(), this);
    }

    /**
     * Reports success at once; no store call is made here.
     */
    public void init(final Service.InitializationListener listener) {
        listener.onResult(
            0
        );
    }

    /**
     * Fetches user data first only to learn the marketplace, then requests product data for the
     * SKUs and converts the products with that marketplace's currency code. Every failure path,
     * whether a non-success status at either step or an exception during conversion, logs and
     * reports code 1 with null products; success reports code 0 with a null second argument.
     */
    public void getSkuDetails(
        final String[] skuList,
        final Service.OnSkuDetailsResponseListener listener
    ) {
        TaskManager.add(
            PurchasingService.getUserData(),
            new Task() {
                public void exec(Task self, Object result) {
                    UserDataResponse response = (UserDataResponse)result;
                    if (response.getRequestStatus() == UserDataResponse.RequestStatus.SUCCESSFUL) {
                        // Captured as final so the nested task can still read it when the product
                        // response arrives later.
                        final String marketPlace = response.getUserData().getMarketplace();
                        // The set drops duplicate SKUs before the product request.
                        HashSet<String> skus = new HashSet<String>();
                        Collections.addAll(skus, skuList);
                        TaskManager.add(
                            PurchasingService.getProductData(skus),
                            new Task() {
                                public void exec(Task self, Object result) {
                                    ProductDataResponse response = (ProductDataResponse)result;
                                    if (response.getRequestStatus() == ProductDataResponse.RequestStatus.SUCCESSFUL) {
                                        try {
                                            listener.onResult(
                                                0,
                                                null,
                                                AmazonProductData.toData(
                                                    marketPlace,
                                                    response.getProductData().values()
                                                )
                                            );
                                        }
                                        catch (Exception e) {
                                            // Covers exceptions thrown while building the product
                                            // array.
                                            Delegate.log(
                                                1,
                                                "java.AmazonAppStoreService.getSkuDetails",
                                                e.getMessage()
                                            );
                                            listener.onResult(
                                                1,
                                                null,
                                                null
                                            );
                                        }
                                    }
                                    else {
                                        Delegate.log(
                                            1,
                                            "java.AmazonAppStoreService.getSkuDetails",
                                            "ProductDataResponse: " + response.getRequestStatus().toString()
                                        );
                                        listener.onResult(
                                            1,
                                            null,
                                            null
                                        );
                                    }
                                }
                            }
                        );
                    }
                    else {
                        Delegate.log(
                            1,
                            "java.AmazonAppStoreService.getSkuDetails",
                            "UserDataResponseStatus: " + response.getRequestStatus().toString()
                        );
                        listener.onResult(
                            1,
                            null,
                            null
                        );
                    }
                }
            }
        );
    }

    /**
     * Only starts the purchase flow; its outcome arrives later in onPurchaseResponse, which
     * reports to PurchaseKit.buyResponseListener.
     */
    public void buy(String sku) {
        Delegate.log(
            0,
            "java.AmazonAppStoreService.buy",
            "enter: sku: " + sku
        );

        PurchasingService.purchase(sku);
    }

    /**
     * Collects all receipts by paging through purchase updates, then reports them in one call to
     * PurchaseKit.buyResponseListener with the user id from the last page. Nothing is reported
     * when there are no receipts or when a page fails; a failure only logs.
     */
    public void getPurchases() {
        // Shared by every page's run of the task below, so receipts from earlier pages are kept.
        final ArrayList<Purchase> purchaseList = new ArrayList<Purchase>();
        // Passing true asks the SDK for updates from the beginning; later pages pass false to
        // continue from where the previous response stopped.
        TaskManager.add(
            PurchasingService.getPurchaseUpdates(true),
            new Task() {
                public void exec(Task self, Object result) {
                    PurchaseUpdatesResponse response = (PurchaseUpdatesResponse)result;
                    if (response.getRequestStatus() == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
                        Collections.addAll(purchaseList, AmazonPurchaseData.toData(response.getReceipts()));
                        if (response.hasMore()) {
                            // Fetch the next page with the same task so receipts keep accumulating
                            TaskManager.add(
                                PurchasingService.getPurchaseUpdates(false),
                                self
                            );
                        }
                        else {
                            // Process receipts
                            int count = purchaseList.size();
                            if (count > 0) {
                                MetaPurchase meta = new MetaPurchase();
                                meta.data0 = response.getUserData().getUserId();
                                PurchaseKit.buyResponseListener.onResult(
                                    0,
                                    meta,
                                    purchaseList.toArray(new Purchase[count])
                                );
                            }
                        }
                    }
                    else {
                        Delegate.log(
                            1,
                            "java.AmazonAppStoreService.onPurchaseUpdatesResponse",
                            "PurchaseUpdatesResponseStatus: " + response.getRequestStatus().toString()
                        );
                    }
                }
            }
        );
    }

    /**
     * Tells the store the purchase is fulfilled and reports completion straight away, without
     * waiting for any reply from the store.
     */
    public void consume(Purchase purchase) {
        Delegate.log(
            0,
            "java.AmazonAppStoreService.consume",
            "enter: purcahse.id: " + purchase.id
        );

        PurchasingService.notifyFulfillment(
            purchase.id,
            FulfillmentResult.FULFILLED
        );
        PurchaseKit.consumeFinishedListener.onFinished(
            purchase
        );
    }

    public void disconnect() {
    }

    /**
     * Routes the response to the Task registered under its request id; TaskManager.exec throws
     * when no task matches, and that message is only logged.
     */
    public void onUserDataResponse(UserDataResponse result) {
        try {
            TaskManager.exec(result.getRequestId(), result);
        }
        catch (Exception e) {
            Delegate.log(
                1,
                "java.AmazonAppStoreService.onUserDataResponse",
                e.getMessage()
            );
        }
    }

    /**
     * Same routing as onUserDataResponse, for the product data step of getSkuDetails.
     */
    public void onProductDataResponse(ProductDataResponse result) {
        try {
            TaskManager.exec(result.getRequestId(), result);
        }
        catch (Exception e) {
            Delegate.log(
                1,
                "java.AmazonAppStoreService.onProductDataResponse",
                e.getMessage()
            );
        }
    }

    /**
     * Same routing, for each page requested by getPurchases.
     */
    public void onPurchaseUpdatesResponse(PurchaseUpdatesResponse result) {
        try {
            TaskManager.exec(result.getRequestId(), result);
        }
        catch (Exception e) {
            Delegate.log(
                1,
                "java.AmazonAppStoreService.onPurchaseUpdatesResponse",
                e.getMessage());
        }
    }

    /**
     * Handles the reply to buy directly instead of through TaskManager: a successful receipt
     * becomes a one-element Purchase array with the user id in meta.data0, ALREADY_PURCHASED maps
     * to code 17, and every other status logs and maps to code 1, both with null meta and
     * purchases.
     */
    public void onPurchaseResponse(PurchaseResponse response) {
        switch (response.getRequestStatus()) {
        case SUCCESSFUL:
            Purchase purchase = AmazonPurchaseData.toData(response.getReceipt());
            MetaPurchase meta = new MetaPurchase();
            meta.data0 = response.getUserData().getUserId();
            PurchaseKit.buyResponseListener.onResult(
                0,
                meta,
                new Purchase[] { purchase }
            );
            break;
        case ALREADY_PURCHASED:
            PurchaseKit.buyResponseListener.onResult(
                17,
                null,
                null
            );
            break;
        default:
            Delegate.log(
                1,
                "java.AmazonAppStoreService.onPurchasesResponse",
                "PurchaseResponseStatus: " + response.getRequestStatus()
            );
            PurchaseKit.buyResponseListener.onResult(
                1,
                null,
                null
            );
            break;
        }
    }
}
