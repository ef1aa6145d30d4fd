/*
 * Parses an XML receipt string into an array of purchases, one per receipt element, with each
 * element's id, product id and two extra data fields copied from named child elements. Child
 * elements with other names are ignored, and a document with no receipt element yields an empty
 * array; parser errors propagate to the caller.
 */
package jp.co.gu3.purchasekit.services.aumarket;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;

import jp.co.gu3.purchasekit.Purchase;

import org.xmlpull.v1.XmlPullParser;

public class AUMarketPurchaseData extends Purchase {
    public static Purchase[] toData(String receipt) throws Exception {
        XmlPullParser xpp = Xml.newPullParser();
        int eventType;
        ArrayList<Purchase> purchaseList = new ArrayList<Purchase>();
        InputStream is = new ByteArrayInputStream(receipt.getBytes());
        xpp.setInput(is, "UTF-8");

        do {
            eventType = xpp.next();

            if (eventType == XmlPullParser.START_TAG) {
                String tag = xpp.getName();

                // Only receipt elements start a record; other tags outside them are skipped by the
                // outer loop, which runs until the end of the document.
                if (tag.equals("receipt")) {
                    AUMarketPurchaseData purchaseData = new AUMarketPurchaseData();
                    // nextText consumes each child through its own end tag, so the first END_TAG
                    // seen here is the receipt's closing tag, which ends the record.
                    do {
                        eventType = xpp.next();
                        if (eventType == XmlPullParser.START_TAG) {
                            tag = xpp.getName();
                            // Whitespace-only or empty text is stored as null rather than as an
                            // empty string.
                            String text = xpp.nextText().trim();
                            if (text == null || text.length() == 0) {
                                text = null;
                            }

                            if (tag.equals("pay_info_no")) {
                                purchaseData.id = text;
                            }
                            else if (tag.equals("item_id")) {
                                purchaseData.productId = text;
                            }
                            else if (tag.equals("issue_id")) {
                                purchaseData.data0 = text;
                            }
                            else if (tag.equals("commodity_id")) {
                                purchaseData.data1 = text;
                            }

                        }
                    } while (eventType != XmlPullParser.END_TAG);
                    purchaseList.add(purchaseData);
                }
            }
        } while (eventType != XmlPullParser.END_DOCUMENT);

        // The array is sized to the list, so toArray fills it and returns it.
        Purchase[] array = new Purchase[purchaseList.size()];
        array = purchaseList.toArray(array);

        return array;
    }
}
