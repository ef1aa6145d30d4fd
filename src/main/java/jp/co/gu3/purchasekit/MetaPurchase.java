package jp.co.gu3.purchasekit;

/**
 * Store data about a whole purchase result, such as the buyer's id or the signed receipt.
 */
public class MetaPurchase
{
	public String data0;
	public String data1;
}
