/*
 * Stand-in for the app store's billing service (can't be had here): it holds the purchase that the store
 * would report for this device. It answers unpaid: there is no purchase JSON unless a test's own call sets
 * one. PurchaseDispatcher sends that purchase to the trading server (PIBOGPAY) and sets the token it confirms.
 */
package stubs.billing;

/**
 * Nothing here queries a store: the purchase lives only in memory and stays null until set.
 */
public class StoreBilling {
	private final PurchaseData purchase = new PurchaseData();

	public PurchaseData purchaseData() {
		return purchase;
	}

	public static class PurchaseData {
		private String json;
		private String token = "";

		/** The store's purchase record (orderId, productId, purchaseTime, purchaseState, purchaseToken), or null. */
		public String purchaseJson() {
			return json;
		}

		/** Tests only: the purchase the store would report. */
		public void setPurchaseJson(String json) {
			this.json = json;
		}

		public void setPurchaseToken(String token) {
			this.token = token;
		}

		public String purchaseToken() {
			return token;
		}
	}
}
