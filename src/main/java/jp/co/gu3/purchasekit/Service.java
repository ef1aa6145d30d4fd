/*
 * Defines the contract a store backend fulfils for PurchaseKit: connect, look up products, restore
 * purchases, buy and consume. init and getSkuDetails report through the listeners passed to them,
 * while the other calls take no listener here.
 */
package jp.co.gu3.purchasekit;

public interface Service {
	interface InitializationListener {
		void onResult(int resultCode);
	}

	interface OnSkuDetailsResponseListener {
		void onResult(int resultCode, MetaProduct meta, Product[] products);
	}

	interface OnBuyResponseListener {
		void onResult(int resultCode, MetaPurchase meta, Purchase[] purchases);
	}

	interface OnConsumeFinishedListener {
		void onFinished(Purchase purchase);
	}

	/**
	 * PurchaseKit.setService(String) builds implementations by reflection, so each one needs a
	 * public constructor taking a Context.
	 */
	void init(InitializationListener listener);
	void disconnect();
	void getSkuDetails(String[] idList, OnSkuDetailsResponseListener listener);
	void getPurchases();
	void buy(String productId);
	void consume(Purchase purchase);
}
