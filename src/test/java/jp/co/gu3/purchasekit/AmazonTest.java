/*
 * Robolectric tests that drive PurchaseKit through AmazonAppStoreService against the
 * PurchasingService stub. The tests fill the stub's static product list, selling flag, receipts
 * and fulfilled list. Each result is read from the engine calls ShadowDelegate records. setUp
 * empties all of that shared static state and selects the service by class name, so tests do not
 * see each other's calls. Results arrive asynchronously, so waitFor runs the host until enough
 * calls of one name are recorded. The tests cover price parsing, currency by locale, buying,
 * resuming, consuming, and logging of unmatched responses.
 */
package jp.co.gu3.purchasekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import engine.ShadowDelegate;
import host.AndroidHost;
import jp.co.gu3.purchasekit.services.amazon.AmazonAppStoreService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmazonTest {
    /**
     * Captured per test instance and restored in tearDown, because one test changes the JVM-wide
     * default locale.
     */
    final Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        // Releases a buy lock an earlier test may have left held, so purchase can start.
        PurchaseKit.unlock();
        PurchaseKit.orderedPurchases.clear();
        ShadowDelegate.calls.clear();
        PurchasingService.products.clear();
        PurchasingService.selling = false;
        PurchasingService.receipts.clear();
        PurchasingService.fulfilled.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseKit.setCurrentActivity(activity);
        PurchaseKit.setService("jp.co.gu3.purchasekit.services.amazon.AmazonAppStoreService");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private void list(String sku, String price) {
        // Lists a product in the stub with title and text derived from the SKU and the price
        // string as the store shows it.
        PurchasingService.products.put(sku, new com.amazon.device.iap.model.Product(sku, sku + " title", sku + " text", price));
    }

    /**
     * count is 1-based: waitFor("purchaseResult", 2) runs until two such calls exist and returns
     * the second one's arguments (index 1).
     */
    private Object[] waitFor(String call, int count) throws Exception {
        AndroidHost.runUntil(() -> ShadowDelegate.calls(call).size() >= count);
        return ShadowDelegate.calls(call).get(count - 1);
    }

    /**
     * The third argument of updateProductResult is the Product array; a repeated id keeps the last
     * product.
     */
    private Map<String, Product> products(Object[] update) {
        Map<String, Product> byId = new HashMap<>();
        for (Product product : (Product[]) update[2])
            byId.put(product.id, product);
        return byId;
    }

    @Test
    public void initReportsTheListedProductsWithParsedPrices() throws Exception {
        list("gem_pack", "$1.99");
        list("coin_pack", "Free");
        // "unlisted" is not in the stub, so only two products are reported.
        PurchaseKit.init(new String[] {"gem_pack", "coin_pack", "unlisted"});
        assertEquals(0, waitFor("initResult", 1)[0]);

        Object[] update = ShadowDelegate.calls("updateProductResult").get(0);
        assertEquals(0, update[0]);
        Map<String, Product> products = products(update);
        assertEquals(2, products.size());
        assertEquals("$1.99", products.get("gem_pack").localizedPrice);
        // "$1.99" parses to 1.99 within 1e-9; "Free" below gives 0.0.
        assertEquals(1.99, products.get("gem_pack").price, 1e-9);
        assertEquals("USD", products.get("gem_pack").currency);
        assertEquals(0.0, products.get("coin_pack").price, 0);
    }

    @Test
    public void currencyFollowsTheMarketplace() throws Exception {
        list("coin_pack", "¥1,200");
        // With Locale.JAPAN the currency is JPY, and the test expects a price of 1.0 from
        // "¥1,200".
        Locale.setDefault(Locale.JAPAN);
        PurchaseKit.updateProducts(new String[] {"coin_pack"});
        Product coins = products(waitFor("updateProductResult", 1)).get("coin_pack");
        assertEquals("JPY", coins.currency);
        assertEquals(1.0, coins.price, 0);

        // A language-only locale has no country, so no currency is found. The currency is null,
        // and the second log call is tagged with getCurrencyCode.
        Locale.setDefault(new Locale("ja"));
        PurchaseKit.updateProducts(new String[] {"coin_pack"});
        assertNull(products(waitFor("updateProductResult", 2)).get("coin_pack").currency);
        assertEquals("java.AmazonProductData.getCurrencyCode", ShadowDelegate.calls("log").get(1)[1]);
    }

    @Test
    public void buyUnpaidThenSoldResumeAndConsume() throws Exception {
        list("gem_pack", "$1.99");
        // With selling off, purchase still returns true, but the result code is 1.
        assertTrue(PurchaseKit.purchase("gem_pack"));
        assertEquals(1, waitFor("purchaseResult", 1)[0]);

        // With selling on, the result is 0 and carries meta data plus the gem_pack purchase.
        PurchasingService.selling = true;
        assertTrue(PurchaseKit.purchase("gem_pack"));
        Object[] bought = waitFor("purchaseResult", 2);
        assertEquals(0, bought[0]);
        assertNotNull(((MetaPurchase) bought[1]).data0);
        Purchase purchase = ((Purchase[]) bought[2])[0];
        assertEquals("gem_pack", purchase.productId);

        // An unfulfilled purchase is reported again on resume, with the same id.
        PurchaseKit.resume();
        Object[] restored = waitFor("purchaseResult", 3);
        assertEquals(purchase.id, ((Purchase[]) restored[2])[0].id);

        // Two consumes of one id fulfil it only once.
        PurchaseKit.consume(purchase.id);
        PurchaseKit.consume(purchase.id);
        assertEquals(List.of(purchase.id), PurchasingService.fulfilled);

        // After fulfilment, resume reports nothing: once the services are drained, purchaseResult
        // still has three calls.
        PurchaseKit.resume();
        AndroidHost.runServices();
        assertEquals(3, ShadowDelegate.calls("purchaseResult").size());
    }

    @Test
    public void answerToAnUnknownRequestIsLogged() {
        // The callback is called directly with a fresh RequestId that no request issued.
        AmazonAppStoreService service = (AmazonAppStoreService) PurchaseKit.getService();
        RequestId unknown = new RequestId();
        service.onUserDataResponse(new UserDataResponse(unknown, UserDataResponse.RequestStatus.SUCCESSFUL, null));
        // Checks the most recent log call: level 1, with the request id in the message.
        Object[] log = ShadowDelegate.calls("log").get(ShadowDelegate.calls("log").size() - 1);
        assertEquals(1, log[0]);
        assertEquals("Not found task: requestId = " + unknown, log[2]);
    }
}
