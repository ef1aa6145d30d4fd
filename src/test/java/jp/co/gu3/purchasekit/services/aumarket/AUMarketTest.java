/*
 * Tests AUMarketService through PurchaseKit and its helpers directly. Here the licence is refused,
 * so init and buys report 1 and consume and resume report nothing. The other tests parse receipt
 * XML into purchases and check that each ALMLClient receipt callback reaches one handler. Results
 * are read from ShadowDelegate with no waiting, so these calls report synchronously here.
 */
package jp.co.gu3.purchasekit.services.aumarket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Activity;

import com.kddi.market.alml.lib.ALMLClient;

import java.util.ArrayList;
import java.util.List;

import engine.ShadowDelegate;
import jp.co.gu3.purchasekit.Purchase;
import jp.co.gu3.purchasekit.PurchaseKit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AUMarketTest {
    @Before
    public void setUp() {
        // Releases a buy lock an earlier test may have left held; the service is then chosen by
        // class name.
        PurchaseKit.unlock();
        ShadowDelegate.calls.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PurchaseKit.setCurrentActivity(activity);
        PurchaseKit.setService("jp.co.gu3.purchasekit.services.aumarket.AUMarketService");
    }

    @Test
    public void refusedLicenceFailsInitAndBuysAndLeavesConsumeAndResumeUndone() {
        PurchaseKit.init();
        assertEquals(List.of(1), resultCodes("initResult"));
        assertEquals("Invalid license.", ShadowDelegate.calls("log").get(0)[2]);

        PurchaseKit.purchase("coin_pack");
        assertEquals(List.of(1), resultCodes("purchaseResult"));

        // A purchase with only an id, consumed straight on the service.
        Purchase purchase = new AUMarketPurchaseData();
        purchase.id = "P-1";
        PurchaseKit.getService().consume(purchase);
        PurchaseKit.resume();
        // Neither consume nor resume adds a purchaseResult; only the refused buy's call is there.
        assertEquals(1, ShadowDelegate.calls("purchaseResult").size());
    }

    /**
     * The result codes (first argument) of every call of one name, in arrival order.
     */
    private List<Object> resultCodes(String call) {
        List<Object> codes = new ArrayList<>();
        for (Object[] args : ShadowDelegate.calls(call))
            codes.add(args[0]);
        return codes;
    }

    @Test
    public void receiptXmlGivesOnePurchasePerReceipt() throws Exception {
        // pay_info_no becomes id, item_id productId, issue_id data0 and commodity_id data1; <note>
        // is ignored. In the second receipt, a blank issue_id and a missing commodity_id both give
        // null.
        Purchase[] purchases = AUMarketPurchaseData.toData("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<receipts>\n"
                + "  <receipt>\n    <pay_info_no>P-1</pay_info_no>\n    <item_id>coin_pack</item_id>\n"
                + "    <issue_id>I-1</issue_id>\n    <commodity_id>C-1</commodity_id>\n    <note>x</note>\n  </receipt>\n"
                + "  <receipt><pay_info_no>P-2</pay_info_no><item_id>gem_pack</item_id><issue_id> </issue_id></receipt>\n"
                + "</receipts>");
        assertEquals(2, purchases.length);
        assertArrayEquals(new String[] {"P-1", "coin_pack", "I-1", "C-1"},
                new String[] {purchases[0].id, purchases[0].productId, purchases[0].data0, purchases[0].data1});
        assertEquals("gem_pack", purchases[1].productId);
        assertNull(purchases[1].data0);
        assertNull(purchases[1].data1);

        // An empty root yields no purchases; truncated XML throws.
        assertEquals(0, AUMarketPurchaseData.toData("<receipts/>").length);
        assertThrows(Exception.class, () -> AUMarketPurchaseData.toData("<receipts><receipt><item_id>"));
    }

    @Test
    public void everyMarketResultReachesTheOneReceiptCallback() {
        List<String> responses = new ArrayList<>();
        // One four-argument handler backs all four callback methods.
        ALMLClient.IItemReceiptCallback callback = AUMarketService.createItemReceiptCallback(
                (rc, receipt, sign, extra) -> responses.add(rc + " " + receipt + " " + sign));
        callback.onIssueReceiptResult(0, "<receipts/>", "sig", null);
        callback.onUpdateReceiptResult(-20, "T-1", "x", null);
        callback.onConfirmReceiptResult(-21, "T-2", "y", null);
        callback.onInvalidateItemResult(-91, null);
        // onInvalidateItemResult has no receipt or signature, so both reach the handler as null
        // and print as "null".
        assertEquals(List.of("0 <receipts/> sig", "-20 T-1 x", "-21 T-2 y", "-91 null null"), responses);
    }
}
