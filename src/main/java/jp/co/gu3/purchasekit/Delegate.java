package jp.co.gu3.purchasekit;

/**
 * Hands results and log lines to the engine, whose native side answers these methods.
 */
public class Delegate
{
	public static native void log(int level, String tag, String message);
	public static native void initResult(int resultCode);
	public static native void updateProductResult(int resultCode, MetaProduct meta, Product[] products);
	public static native void purchaseResult(int resultCode, MetaPurchase meta, Purchase[] purchases);
}
