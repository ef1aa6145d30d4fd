/*
 * Turns the billing service's product detail JSON strings into Product objects, one per string, in
 * the list's order.
 */
package jp.co.gu3.purchasekit.services.googleplay;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import jp.co.gu3.purchasekit.Product;

/**
 * Product built from one DETAILS_LIST entry of the billing service.
 */
public class GoogleProductData extends Product
{
	/**
	 * price is price_amount_micros as an amount: 1990000 gives 1.99.
	 */
	public static Product[] toData(ArrayList<String> detailsList) throws JSONException
	{
		// The array has the list's size, so an empty list gives an empty array.
		Product[] products = new Product[detailsList.size()];
		for (int i = 0; i < products.length; i++)
		{
			// getString and getLong throw JSONException when a key is missing, so one bad entry
			// fails the whole call instead of leaving a gap.
			JSONObject json = new JSONObject(detailsList.get(i));
			GoogleProductData product = new GoogleProductData();
			product.id = json.getString("productId");
			product.localizedTitle = json.getString("title");
			product.localizedDescription = json.getString("description");
			product.localizedPrice = json.getString("price");
			product.price = json.getLong("price_amount_micros") / 1000000.0;
			product.currency = json.getString("price_currency_code");
			products[i] = product;
		}
		return products;
	}
}
