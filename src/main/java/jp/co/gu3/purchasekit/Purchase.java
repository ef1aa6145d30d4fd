/*
 * Plain data holder for one purchase, with its own id, the product id, and two string fields data0
 * and data1.
 */
package jp.co.gu3.purchasekit;

public class Purchase
{
	public String id;
	public String productId;
	public String data0;
	public String data1;
}
