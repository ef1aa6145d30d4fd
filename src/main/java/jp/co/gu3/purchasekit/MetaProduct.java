package jp.co.gu3.purchasekit;

/**
 * Store data about a whole product result. No store fills it yet, so it always travels as null.
 */
public class MetaProduct
{
}
