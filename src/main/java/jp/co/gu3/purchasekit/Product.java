/*
 * Plain data holder for one store product: its id, localized display strings, numeric price and
 * currency.
 */
package jp.co.gu3.purchasekit;

public class Product
{
	public String id;
	public String localizedTitle;
	public String localizedPrice;
	public String localizedDescription;
	public double price;
	public String currency;
}
