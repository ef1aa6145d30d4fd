/*
 * Wraps Amazon receipts as kit Purchase objects, keeping the receipt id as id, which consume later
 * passes to the fulfillment call, and the SKU as productId; the list form keeps order and yields
 * an empty array for an empty list.
 */
package jp.co.gu3.purchasekit.services.amazon;

import com.amazon.device.iap.model.Receipt;

import java.util.List;

import jp.co.gu3.purchasekit.Purchase;

public class AmazonPurchaseData extends Purchase
{
    public AmazonPurchaseData(Receipt receiptData) {
        id = receiptData.getReceiptId();
        productId = receiptData.getSku();
    } 

    public static Purchase toData(Receipt receiptData) {
        return new AmazonPurchaseData(receiptData);
    }

    public static Purchase[] toData(List<Receipt> receiptList) {
        Purchase[] purchaseList = new Purchase[receiptList.size()];
        for (int i = 0; i < receiptList.size(); i++) {
            purchaseList[i] = new AmazonPurchaseData(receiptList.get(i));
        }

        return purchaseList;
    }
}
