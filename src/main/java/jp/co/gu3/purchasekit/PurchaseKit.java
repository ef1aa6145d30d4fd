/*
 * Static front end over one pluggable store Service, which reports results to Delegate. The
 * service is created on first use by loading a class by name through reflection and passing the
 * current activity as its Context, so setCurrentActivity should run before anything calls
 * getService. Successful buys are cached by purchase id in orderedPurchases until a consume
 * finishes. The isProcessing flag lets only one purchase run at a time, and only the buy listener
 * or unlock clears it. Each response handler disconnects the service once its result is in.
 */
package jp.co.gu3.purchasekit;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;

public class PurchaseKit
{
    //@formatter:off
	public static final int RESULT_SUCCEEDED	= 0;
	public static final int RESULT_FAILED		= 1;
	public static final int RESULT_UNAVAILABLED	= 2;
	public static final int RESULT_CANCELED     = 16;
	public static final int RESULT_ALREADY_OWNED= 17;
	public static final int RESULT_DEFERRED     = 32;
    //@formatter:on

    protected static boolean isProcessing = false;
    /**
     * Passed as the constructor's Context when setService(String) loads a service; it is still
     * null if setCurrentActivity has not been called.
     */
    protected static Activity currentActivity = null;
    /**
     * consume acts only on ids present here, and entries are removed once consumption finishes;
     * ConcurrentHashMap rejects null keys, so a purchase with a null id throws on put.
     */
    final static ConcurrentHashMap<String,Purchase> orderedPurchases = new ConcurrentHashMap<String, Purchase>();

    /**
     * Filled in lazily by getService whenever it is still null.
     */
    static Service service = null;

    /**
     * Shared by updateProducts and by init's success path; it disconnects first, then hands the
     * products to Delegate.
     */
    private static final Service.OnSkuDetailsResponseListener skuDetailsResponseListener =
            new Service.OnSkuDetailsResponseListener() {
                @Override
                public void onResult(int resultCode, MetaProduct meta, Product[] values) {
                    getService().disconnect();
                    Delegate.updateProductResult(resultCode, meta, values);
                }
            };

	public final static Service.OnBuyResponseListener buyResponseListener = new Service.OnBuyResponseListener() {
        @Override
        public void onResult(int resultCode, MetaPurchase meta, Purchase[] values) {
            // The purchase array is read only on success; on any other code it is passed to
            // Delegate without being cached.
            if(resultCode == PurchaseKit.RESULT_SUCCEEDED) {
                for(int i=0; i<values.length; ++i) {
                    Purchase purchase = values[i];
                    orderedPurchases.put(purchase.id, purchase);
                }
            }
            // Delegate runs before unlock, so a purchase() call made from inside purchaseResult
            // still sees isProcessing true and returns false.
            Delegate.purchaseResult(resultCode, meta, values);
            getService().disconnect();
            unlock();
        }
    };

	public final static Service.OnConsumeFinishedListener consumeFinishedListener = new Service.OnConsumeFinishedListener() {
		@Override
		public void onFinished(Purchase purchase) {
			getService().disconnect();
			// Removing the entry means a later consume with the same id does nothing.
			orderedPurchases.remove(purchase.id);
		}
	};

    public static void setCurrentActivity(Activity activity)
    {
        currentActivity = activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setService(String serviceName)
    {
        try {
            Class service = Class.forName(serviceName);
            // The class needs a public constructor taking a Context. Any failure, such as a
            // missing class, no such constructor, or a class that is not a Service, is only
            // logged, and the current service stays as it was.
            setService((Service)service.getConstructor(Context.class).newInstance(getCurrentActivity()));
        }
        catch (Exception e) {
            Log.e("PurchaseKit","Couldn't set service: "+e.getMessage());
        }
    }

    public static void setService(Service serv)
    {
        service = serv;
    }

    public static Service getService()
    {
        // If the reflective load fails, this returns null, and the load is tried again on the next
        // call.
        if(service == null) {
            setService("jp.co.gu3.purchasekit.services.googleplay.GooglePlayService");
        }
        return service;
    }


    /* Static methods */
    public static void init() {
        // A null list skips the product lookup and goes straight to reporting success and
        // restoring purchases.
        init(null);
    }

    public static void init(final String[] skuList) {
        getService().init(new Service.InitializationListener() {
            @Override
            public void onResult(int resultCode) {
                switch(resultCode) {
                    case PurchaseKit.RESULT_SUCCEEDED:
                        onSucceeded();
                        break;
                    // Any non-success code disconnects and reaches Delegate unchanged.
                    default:
                        getService().disconnect();
                        Delegate.initResult(resultCode);
                        break;
                }
            }

            void onSucceeded() {
                if(skuList == null) {
                    Delegate.initResult(PurchaseKit.RESULT_SUCCEEDED);
                    getService().getPurchases();
                }
                else {
                    getService().getSkuDetails(skuList, new Service.OnSkuDetailsResponseListener() {
                        @Override
                        public void onResult(int resultCode, MetaProduct meta, Product[] values) {
                            // We do only restoring if succeeded to get sku details.
                            if (resultCode == PurchaseKit.RESULT_SUCCEEDED) {
                                // This disconnects and reports the products before initResult, so
                                // getPurchases runs after that disconnect.
                                skuDetailsResponseListener.onResult(resultCode, meta, values);
                                // Initialization succeeded then restore the purchase status.
                                Delegate.initResult(PurchaseKit.RESULT_SUCCEEDED);
                                getService().getPurchases();
                            }
                            else {
                                getService().disconnect();
                                // Whatever code the lookup returned, the failure is reported to
                                // Delegate as RESULT_FAILED.
                                Delegate.initResult(PurchaseKit.RESULT_FAILED);
                            }
                        }
                    });
                }
            }
        });
    }

    public static void updateProducts(String[] skuList)
    {
        getService().getSkuDetails(skuList, skuDetailsResponseListener);
    }

    public static void resume()
    {
        getService().getPurchases();
    }

    public static boolean purchase(String productId) {
        // Returns false without contacting the service while an earlier buy has not reported back;
        // the flag is set before buy is called.
        if(isProcessing) return false;
        lock();
        getService().buy(productId);
        return true;
    }

    public static void consume(String purchaseId)
    {
        // Ids not in the cache are ignored silently, including ids that were already consumed.
        if (orderedPurchases.containsKey(purchaseId)) {
            Purchase purchase = orderedPurchases.get(purchaseId);
            getService().consume(purchase);
        }
    }

    static void lock() {
        isProcessing = true;
    }

    public static void unlock() {
        isProcessing = false;
    }

}
