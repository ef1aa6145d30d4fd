package jp.co.gu3.purchasekit.services.googleplay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import jp.co.gu3.purchasekit.Purchase;

/**
 * Purchase built from INAPP_PURCHASE_DATA. The JSON goes to the engine as data0 and its signature
 * as data1.
 */
public class GooglePurchaseData extends Purchase
{
	public String developerPayload;
	public String token;

	public static Purchase toData(String purchaseData, String signature) throws JSONException
	{
		JSONObject json = new JSONObject(purchaseData);
		GooglePurchaseData purchase = new GooglePurchaseData();
		purchase.id = json.getString("orderId");
		purchase.productId = json.getString("productId");
		purchase.developerPayload = json.optString("developerPayload");
		purchase.token = json.getString("purchaseToken");
		purchase.data0 = purchaseData;
		purchase.data1 = signature;
		return purchase;
	}

	/**
	 * The two lists are paired by index.
	 */
	public static Purchase[] toData(ArrayList<String> purchaseDataList, ArrayList<String> signatureList) throws JSONException
	{
		Purchase[] purchases = new Purchase[purchaseDataList.size()];
		for (int i = 0; i < purchases.length; i++)
		{
			purchases[i] = toData(purchaseDataList.get(i), signatureList.get(i));
		}
		return purchases;
	}
}
