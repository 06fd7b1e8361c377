package com.fennorix.coran.billing;

/**
 * Constants of the market's in-app billing protocol.
 */
public class BillingConsts {

	/**
	 * Response codes of the market, in the order of their numeric values: BillingReceiver and
	 * BillingService pass them as ordinals.
	 */
	public enum ResponseCode {
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR;

		/** An unknown index reads as RESULT_ERROR. */
		public static ResponseCode valueOf(int pIndex) {
			ResponseCode[] values = values();
			return (pIndex < 0 || pIndex >= values.length) ? RESULT_ERROR : values[pIndex];
		}
	}

	/** State of a purchase, in the order of the market's numeric values. */
	public enum PurchaseState {
		PURCHASED,
		CANCELED,
		REFUNDED
	}
}
