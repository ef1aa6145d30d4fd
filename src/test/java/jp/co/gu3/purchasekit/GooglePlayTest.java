/*
 * Robolectric tests of PurchaseKit's Play Store path. PlayStore is an in-process
 * IInAppBillingService binder; tests set its response codes and owned purchases and read back the
 * tokens it consumed. installPlayStore makes the billing bind intent resolve and bind to that
 * binder; without it, init is expected to fail. The buy flow runs by building InAppBillingActivity
 * from the intent the kit starts, then feeding it an activity result. Each outcome is read from
 * ShadowDelegate's recorded engine calls once AndroidHost has run until enough calls arrive.
 */
package jp.co.gu3.purchasekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import engine.ShadowDelegate;
import host.AndroidHost;
import jp.co.gu3.purchasekit.services.amazon.AmazonAppStoreService;
import jp.co.gu3.purchasekit.services.googleplay.GooglePlayService;
import jp.co.gu3.purchasekit.services.googleplay.InAppBillingActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayTest {
    /**
     * The bind action the kit's service intent must match; installPlayStore pairs it with the
     * com.android.vending package.
     */
    static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

    /** The Play Store's billing service: it sells gem_pack for 1.99 USD. */
    static class PlayStore extends IInAppBillingService.Stub {
        /**
         * Codes returned by isBillingSupported, getSkuDetails and getBuyIntent; 0 is success in
         * these tests, and tests set other values to make a step fail.
         */
        int billingSupported = 0;
        int detailsResponse = 0;
        int buyResponse = 0;
        /**
         * The developerPayload of the last getBuyIntent call, so a test can echo it back in the
         * purchase data.
         */
        String payload;
        /**
         * Owned purchases keyed by purchase token ("token-" + order id), with the purchase JSON as
         * the value.
         */
        final Map<String, String> owned = new ConcurrentHashMap<>();
        final List<String> consumed = new ArrayList<>();

        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return billingSupported;
        }

        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            ArrayList<String> details = new ArrayList<>();
            // Only gem_pack has details; any other SKU is left out of DETAILS_LIST while the
            // response code is still set.
            for (String sku : skus.getStringArrayList("ITEM_ID_LIST")) {
                if (sku.equals("gem_pack"))
                    details.add("{\"productId\":\"gem_pack\",\"title\":\"Gems\",\"description\":\"100 gems\","
                            + "\"price\":\"$1.99\",\"price_amount_micros\":1990000,\"price_currency_code\":\"USD\"}");
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", detailsResponse);
            result.putStringArrayList("DETAILS_LIST", details);
            return result;
        }

        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            payload = developerPayload;
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", buyResponse);
            // The kit launches this intent sender; finishBuy later answers that request by its
            // request code.
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(
                    org.robolectric.RuntimeEnvironment.getApplication(), 0, new Intent("buy"), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }

        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", 0);
            // The data and signature lists are built by two passes over owned.values() and are
            // matched by position, with one "sig" per purchase.
            result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(owned.values()));
            ArrayList<String> signatures = new ArrayList<>();
            for (String data : owned.values())
                signatures.add("sig");
            result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return result;
        }

        /**
         * Records the token and drops it from owned, so later getPurchases calls no longer return
         * it; this always succeeds.
         */
        public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            consumed.add(purchaseToken);
            owned.remove(purchaseToken);
            return 0;
        }
    }

    PlayStore store = new PlayStore();
    Activity activity;

    @Before
    public void setUp() {
        // Cleared so getService picks a default, which the last test expects to be
        // GooglePlayService.
        PurchaseKit.service = null;
        PurchaseKit.unlock();
        PurchaseKit.orderedPurchases.clear();
        ShadowDelegate.calls.clear();
        AndroidHost.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseKit.setCurrentActivity(activity);
    }

    /** Installs the Play Store on the device, serving the test's billing binder. */
    private void installPlayStore() {
        // The same intent object is used to resolve and to bind, so the kit's bindService reaches
        // store.
        Intent bind = new Intent(BIND).setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(bind, info);
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("com.android.vending", "InAppBillingService"), store);
    }

    /**
     * Tokens are "token-" + orderId, so consuming order GPA.2 should send "token-GPA.2" to the
     * store.
     */
    static String purchaseJson(String orderId, String payload) throws Exception {
        return new JSONObject().put("orderId", orderId).put("productId", "gem_pack")
                .put("developerPayload", payload).put("purchaseToken", "token-" + orderId).toString();
    }

    private void waitFor(String call, int count) throws Exception {
        AndroidHost.runUntil(() -> ShadowDelegate.calls(call).size() >= count);
    }

    /**
     * index is 0-based, unlike waitFor's count: resultCode("initResult", 1) is the second call.
     */
    private int resultCode(String call, int index) {
        return (Integer) ShadowDelegate.calls(call).get(index)[0];
    }

    @Test
    public void initReportsProductsAndOwnedPurchases() throws Exception {
        installPlayStore();
        // An owned purchase makes init also restore it; waiting for that purchaseResult is enough
        // to also find initResult and updateProductResult.
        store.owned.put("token-GPA.1", purchaseJson("GPA.1", "old"));
        PurchaseKit.init(new String[] {"gem_pack"});
        waitFor("purchaseResult", 1);

        assertEquals(0, resultCode("initResult", 0));
        Object[] update = ShadowDelegate.calls("updateProductResult").get(0);
        assertEquals(0, update[0]);
        Product product = ((Product[]) update[2])[0];
        assertEquals("gem_pack", product.id);
        assertEquals("$1.99", product.localizedPrice);
        // Equals the listing's price_amount_micros of 1,990,000 divided by one million.
        assertEquals(1.99, product.price, 1e-9);
        assertEquals("USD", product.currency);
        Object[] restored = ShadowDelegate.calls("purchaseResult").get(0);
        assertEquals(0, restored[0]);
        assertEquals("GPA.1", ((Purchase[]) restored[2])[0].id);
    }

    @Test
    public void initReportsStoreFailures() throws Exception {
        installPlayStore();
        // With billing support answering 3, init reports 2; with details answering 6, the second
        // init (index 1) reports 1.
        store.billingSupported = 3;
        PurchaseKit.init();
        waitFor("initResult", 1);
        assertEquals(2, resultCode("initResult", 0));

        store.billingSupported = 0;
        store.detailsResponse = 6;
        PurchaseKit.init(new String[] {"gem_pack"});
        waitFor("initResult", 2);
        assertEquals(1, resultCode("initResult", 1));
    }

    @Test
    public void initWithoutThePlayStoreReportsUnavailable() throws Exception {
        // bindService fails for the bind action, so init reports 2, exactly once.
        shadowOf(activity.getApplication()).declareActionUnbindable(BIND);
        PurchaseKit.init(new String[] {"gem_pack"});
        waitFor("initResult", 1);
        assertEquals(2, resultCode("initResult", 0));
        assertEquals(1, ShadowDelegate.calls("initResult").size());
    }

    @Test
    public void updateProductsAfterInit() throws Exception {
        installPlayStore();
        PurchaseKit.init();
        waitFor("initResult", 1);
        // "unknown" has no details, so only gem_pack comes back, with title "Gems".
        PurchaseKit.updateProducts(new String[] {"gem_pack", "unknown"});
        waitFor("updateProductResult", 1);
        Product[] products = (Product[]) ShadowDelegate.calls("updateProductResult").get(0)[2];
        assertEquals(1, products.length);
        assertEquals("Gems", products[0].localizedTitle);
    }

    /** Starts a buy and returns the buy flow's activity, once it has asked the Play Store for a result. */
    private InAppBillingActivity startBuy() throws Exception {
        assertTrue(PurchaseKit.purchase("gem_pack"));
        // peek leaves the intent in place; getNextStartedActivity then consumes it, so a later
        // startBuy waits for a new one.
        AndroidHost.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Only create() is run; that is enough for the flow to have sent its intent-sender
        // request.
        return Robolectric.buildActivity(InAppBillingActivity.class, started).create().get();
    }

    private void finishBuy(InAppBillingActivity flow, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(flow);
        // Answers the activity's last intent-sender request with its own request code, as the
        // system would; the flow must then finish itself.
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, resultCode, data);
        assertTrue(flow.isFinishing());
    }

    /**
     * A successful buy result; the payload must be the store's latest one for the purchase to be
     * accepted.
     */
    private Intent bought(String payload) throws Exception {
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", purchaseJson("GPA.2", payload))
                .putExtra("INAPP_DATA_SIGNATURE", "signature");
    }

    @Test
    public void buyConsumeAndResume() throws Exception {
        installPlayStore();
        PurchaseKit.init();
        waitFor("initResult", 1);

        InAppBillingActivity flow = startBuy();
        // A second purchase while the first is in flight returns false.
        assertFalse(PurchaseKit.purchase("gem_pack"));
        finishBuy(flow, Activity.RESULT_OK, bought(store.payload));
        assertEquals(0, resultCode("purchaseResult", 0));
        Purchase purchase = ((Purchase[]) ShadowDelegate.calls("purchaseResult").get(0)[2])[0];
        assertEquals("GPA.2", purchase.id);
        // data0 is the exact purchase JSON returned and data1 is its signature.
        assertEquals(purchaseJson("GPA.2", store.payload), purchase.data0);
        assertEquals("signature", purchase.data1);

        // Makes getPurchases list the bought purchase so resume can restore it.
        store.owned.put("token-GPA.2", purchase.data0);
        PurchaseKit.resume();
        waitFor("purchaseResult", 2);
        assertEquals("GPA.2", ((Purchase[]) ShadowDelegate.calls("purchaseResult").get(1)[2])[0].id);

        PurchaseKit.consume("GPA.2");
        // Waits until the consume has gone through; the repeat consume then finds no ordered
        // purchase, so only one token reaches the store.
        AndroidHost.runUntil(() -> !PurchaseKit.orderedPurchases.containsKey("GPA.2"));
        PurchaseKit.consume("GPA.2");
        AndroidHost.runServices();
        assertEquals(List.of("token-GPA.2"), store.consumed);
    }

    @Test
    public void consumesInARowAreAllDrainedThenTheBindingIsReleased() throws Exception {
        installPlayStore();
        // Two owned purchases, both restored by init.
        store.owned.put("token-GPA.1", purchaseJson("GPA.1", "old"));
        store.owned.put("token-GPA.3", purchaseJson("GPA.3", "old"));
        PurchaseKit.init();
        waitFor("purchaseResult", 1);

        PurchaseKit.consume("GPA.1");
        PurchaseKit.consume("GPA.3");
        // Waits until both tokens are consumed and no service connection is bound.
        AndroidHost.runUntil(() -> store.consumed.size() == 2
                && shadowOf(activity.getApplication()).getBoundServiceConnections().isEmpty());
        PurchaseKit.consume("GPA.1");
        AndroidHost.runServices();
        // The third consume, of GPA.1 again, adds nothing; no ordered purchases are left.
        assertEquals(List.of("token-GPA.3", "token-GPA.1"), store.consumed);
        assertTrue(PurchaseKit.orderedPurchases.isEmpty());
    }

    @Test
    public void buyResultsOtherThanBought() throws Exception {
        installPlayStore();
        PurchaseKit.init();
        waitFor("initResult", 1);

        // unlock lets a second buy start; its new payload makes the first one's result fail.
        InAppBillingActivity first = startBuy();
        // Saved before the second buy overwrites store.payload.
        String firstPayload = store.payload;
        // Releases the lock held by the first buy, so the second purchase can start.
        PurchaseKit.unlock();
        InAppBillingActivity second = startBuy();
        // Carries the first buy's payload while the store last issued the second's, so this result
        // is expected as code 1 with no purchases.
        finishBuy(first, Activity.RESULT_OK, bought(firstPayload));
        // Cancelling the second buy is expected as code 16.
        finishBuy(second, Activity.RESULT_CANCELED, null);
        // getBuyIntent now fails; this third buy is expected as code 17.
        store.buyResponse = 7;
        assertTrue(PurchaseKit.purchase("gem_pack"));
        waitFor("purchaseResult", 3);

        assertEquals(1, resultCode("purchaseResult", 0));
        assertEquals(16, resultCode("purchaseResult", 1));
        assertEquals(17, resultCode("purchaseResult", 2));
        assertNull(ShadowDelegate.calls("purchaseResult").get(0)[2]);
    }

    @Test
    public void buyBeforeInitFailsAndReleasesTheLock() {
        // Without init the purchase still starts but reports 1 at once, with no wait, and the lock
        // is released so the next purchase returns true.
        assertTrue(PurchaseKit.purchase("gem_pack"));
        assertEquals(1, resultCode("purchaseResult", 0));
        assertTrue(PurchaseKit.purchase("gem_pack"));
    }

    @Test
    public void setServiceTakesAStoreByNameAndKeepsTheOldOneOnAnUnknownName() {
        // After setUp cleared it, the service is GooglePlayService; an unknown class name leaves
        // the current service in place.
        assertTrue(PurchaseKit.getService() instanceof GooglePlayService);
        PurchaseKit.setService("jp.co.gu3.purchasekit.services.amazon.AmazonAppStoreService");
        Service amazon = PurchaseKit.getService();
        assertTrue(amazon instanceof AmazonAppStoreService);
        PurchaseKit.setService("jp.co.gu3.purchasekit.services.NoSuchStore");
        assertSame(amazon, PurchaseKit.getService());
    }
}
