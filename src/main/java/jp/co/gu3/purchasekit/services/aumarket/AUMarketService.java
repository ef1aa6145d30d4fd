/*
 * Implements the purchase service for au Market on top of ALMLClient, turning its integer result
 * codes into PurchaseKit callbacks. init binds to the market and authorizes the app's license;
 * only a successful authorization sets the enabled flag. Every later operation goes through
 * execute, which refuses while that flag is false and otherwise binds again before issuing its
 * request. Buy and restore results both arrive at PurchaseKit.buyResponseListener with the raw
 * receipt Base64-encoded and the parsed purchases, while consume reports to
 * consumeFinishedListener. createItemReceiptCallback funnels the client's four result callbacks
 * into one ReceiptCallback shape.
 */
package jp.co.gu3.purchasekit.services.aumarket;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.kddi.market.alml.lib.ALMLClient;

import java.util.Map;
import java.util.UUID;

import jp.co.gu3.purchasekit.Delegate;
import jp.co.gu3.purchasekit.MetaPurchase;
import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.PurchaseKit;
import jp.co.gu3.purchasekit.Service;

public class AUMarketService implements Service {
    private static final String TAG = "AUMarketService";

    /**
     * Result code that buy passes to the listener when the market returns -91.
     */
    public static final int RESULT_AUMARKET_OVER_CREDIT_LIMIT = 49;

    /**
     * Holds the application context taken from the constructor argument; it supplies the package
     * name and is passed to bind.
     */
    Context mContext;
    private ALMLClient mAlmlClient;
    /**
     * Gate read by execute; false until license authorization returns 0.
     */
    boolean enabled;

    public AUMarketService(Context context) {
        mAlmlClient = new ALMLClient();
        enabled = false;
        mContext = context.getApplicationContext();
    }

    public interface ConnectionListener {
        void onConnected();
        void onConnectFailed();
        void onUnavailabled();
    }

    @Override
    public void init(final InitializationListener listener) {
        // Cleared first so that a failed re-initialization leaves every operation disabled.
        enabled = false;
        connect(new ConnectionListener() {
            @Override
            public void onConnected() {
                String transactionId = UUID.randomUUID().toString();
                mAlmlClient.authorizeLicense(mContext.getPackageName(), new ALMLClient.IALMLClientCallback() {

                    @Override
                    public void onAuthorizeLicenseResult(int rc, String licenseKey, String transactionId, Map<String, Object> extra) {
                        // Maps authorization to listener codes: 0 on success, 1 on any other rc,
                        // with -4 also logged; bind failures give 1 and an unavailable market
                        // gives 2.
                        if (rc == 0) {
                            enabled = true;
                            listener.onResult(0);
                        } else {
                            // -4: license rejected
                            if (rc == -4) {
                                Delegate.log(1, "java.AUMarketService.init", "Invalid license.");
                            }
                            listener.onResult(1);
                        }
                    }
                }, transactionId);
            }

            @Override
            public void onConnectFailed() {
                listener.onResult(1);
            }

            @Override
            public void onUnavailabled() {
                listener.onResult(2);
            }
        });
    }

    @Override
    public void disconnect() {
        mAlmlClient.unbind();
    }

    public interface ReceiptCallback {
        void onResponse(int rc, String itemReceipt, String sign, Map<String, Object> extra);
    }

    /**
     * Binds synchronously and dispatches on the bind result: 0 connects, -1 is unavailable, and -2
     * and every other code count as a failed connection, with -2 logged via Log.e and the rest via
     * Delegate.log.
     */
    void connect(ConnectionListener listener) {
        int rc = mAlmlClient.bind(mContext);

        switch(rc) {
            case 0:
                listener.onConnected();
                break;
            case -1:
                listener.onUnavailabled();
                break;
            case -2:
                Log.e(TAG, "Error: ALMLConstants.ALML_PERMISSION_ERROR");
                listener.onConnectFailed();
                break;
            default:
                Delegate.log(1, "java.AUMarketService.connect", "Unhandled Error: ALMLClient.bind result code is " + rc);
                listener.onConnectFailed();
                break;
        }
    }

    /**
     * Shared entry for buy, getPurchases and consume; when init has not succeeded it reports a
     * failed connection without trying to bind.
     */
    void execute(final ConnectionListener listener) {
        if (!enabled) {
            listener.onConnectFailed();
            return;
        }

        connect(listener);
    }

    @Override
    public void getSkuDetails(String[] skuList, OnSkuDetailsResponseListener listener) {
        // Always reports success with no details, whatever SKUs are asked for.
        listener.onResult(0, null, null);
    }

    @Override
    public void buy(final String itemId) {
        Delegate.log(0, "java.AUMarketService.buy", "enter: itemId: " + itemId);
        // The same callback handles market results and local connection failures, so both go
        // through one code mapping.
        final ALMLClient.IItemReceiptCallback callback = createItemReceiptCallback(new ReceiptCallback() {
            @Override
            public void onResponse(int rc, String itemReceipt, String sign, Map<String, Object> extra) {
                // Codes are mapped as 0 to 0 with data, -20 to 16, -21 to 17, -91 to 49, and
                // anything else to 1 after logging.
                switch (rc) {
                    case 0:
                        try {
                            MetaPurchase meta = new MetaPurchase();
                            meta.data0 = Base64.encodeToString(itemReceipt.getBytes(), Base64.NO_WRAP);
                            meta.data1 = sign;

                            // A parse failure in toData is caught below and reported as result 1
                            // with no data.
                            PurchaseKit.buyResponseListener.onResult(0, meta, AUMarketPurchaseData.toData(itemReceipt));
                        } catch (Exception e) {
                            Delegate.log(1, "java.AUMarketService.buy.onResponse", e.getMessage());
                            PurchaseKit.buyResponseListener.onResult(1, null, null);
                        }
                        break;
                    case -20:
                        PurchaseKit.buyResponseListener.onResult(16, null, null);
                        break;
                    case -21:
                        PurchaseKit.buyResponseListener.onResult(17, null, null);
                        break;
                    case -91:
                        PurchaseKit.buyResponseListener.onResult(RESULT_AUMARKET_OVER_CREDIT_LIMIT, null, null);
                        break;
                    default:
                        Delegate.log(1, "java.AUMarketService.itemReceiptCallback.onIssueReceiptResult", "Error code: " + rc);
                        PurchaseKit.buyResponseListener.onResult(1, null, null);
                        break;
                }
            }
        });
        execute(new ConnectionListener() {

            @Override
            public void onConnected() {
                mAlmlClient.issueReceipt(mContext.getPackageName(), callback, itemId, null, null);
            }

            @Override
            public void onConnectFailed() {
                // A failed bind or disabled service feeds -1 into the callback; it matches no
                // case, so the listener gets 1. The -99 below takes the same path.
                callback.onIssueReceiptResult(-1, null, null, null);
            }

            @Override
            public void onUnavailabled() {
                callback.onIssueReceiptResult(-99, null, null, null);
            }
        });
    }

    @Override
    public void getPurchases() {
        // Asks the market to confirm existing receipts and reports each successful result through
        // the buy listener as if newly bought.
        execute(new ConnectionListener() {
            @Override
            public void onConnected() {
                ReceiptCallback callback = new ReceiptCallback() {
                    @Override
                    public void onResponse(int rc, String itemReceipt, String sign, Map<String, Object> extra) {
                        // Non-zero results are only logged; no listener is called, and a
                        // connection failure below likewise produces no callback.
                        if (rc != 0) {
                            Delegate.log(1, "java.AUMarketService.itemReceiptCallback.onConfirmReceiptResult", "Error code: " + rc);
                            return;
                        }
                        try {
                            MetaPurchase meta = new MetaPurchase();
                            meta.data0 = Base64.encodeToString(itemReceipt.getBytes(), Base64.NO_WRAP);
                            meta.data1 = sign;

                            PurchaseKit.buyResponseListener.onResult(0, meta, AUMarketPurchaseData.toData(itemReceipt));
                        } catch (Exception e) {
                            Delegate.log(1, "java.AUMarketService.getPurchases.onResponse", e.getMessage());
                        }

                    }
                };
                mAlmlClient.confirmReceipt(mContext.getPackageName(), createItemReceiptCallback(callback), null, null, null, 1);
            }

            @Override
            public void onConnectFailed() {
            }

            @Override
            public void onUnavailabled() {
            }
        });
    }

    @Override
    public void consume(final Purchase purchase) {
        Delegate.log(0, "java.AUMarketService.consume", "enter: purcahse.id: " + purchase.id);
        execute(new ConnectionListener() {
            @Override
            public void onConnected() {
                ReceiptCallback callback = new ReceiptCallback() {
                    @Override
                    public void onResponse(int rc, String itemReceipt, String sign, Map<String, Object> extra) {
                        if (rc != 0) {
                            Delegate.log(1, "java.AUMarketService.itemReceiptCallback.onInvalidateItemResult", "Error code: " + rc);
                        } else {
                            PurchaseKit.consumeFinishedListener.onFinished(purchase);
                        }

                    }
                };
                // Invalidates the item by product id and purchase id; the consume listener fires
                // only when the market returns 0, and failures are only logged.
                mAlmlClient.invalidateItem(mContext.getPackageName(), createItemReceiptCallback(callback), purchase.productId, purchase.id, null);
            }

            @Override
            public void onConnectFailed() {
            }

            @Override
            public void onUnavailabled() {
            }
        });
    }

    /**
     * The update and confirm results pass their second and third arguments into the receipt and
     * sign slots whatever those parameters are named, so getPurchases parses the confirm result's
     * second argument as the receipt XML. Invalidate results carry only a code and map, so receipt
     * and sign arrive as null.
     */
    static ALMLClient.IItemReceiptCallback createItemReceiptCallback(final ReceiptCallback callback) {
        return new ALMLClient.IItemReceiptCallback() {
            @Override
            public void onIssueReceiptResult(int rc, String itemReceipt, String sign, Map<String, Object> extra) {
                callback.onResponse(rc, itemReceipt, sign, extra);
            }

            @Override
            public void onUpdateReceiptResult(int rc, String transationId, String extra, Map<String, Object> responseMap) {
                callback.onResponse(rc, transationId, extra, responseMap);
            }

            @Override
            public void onConfirmReceiptResult(int rc, String transationId, String extra, Map<String, Object> responseMap) {
                callback.onResponse(rc, transationId, extra, responseMap);
            }

            @Override
            public void onInvalidateItemResult(int rc, Map<String, Object> extra) {
                callback.onResponse(rc, null, null, extra);
            }
        };
    }
}
