/*
 * Reacts to billing callbacks for the Donate screen. It logs each callback and shows toasts for
 * the billing-support, purchase-state and restore responses. For a purchase-request response, it
 * picks a message resource from the response code and writes it to the Donate activity's log view.
 * It then reports a DONATE_END analytics event built from the outcome and the product id.
 */
package com.fennorix.coran.billing;

import android.os.Handler;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.Donate;
import com.fennorix.coran.activities.abstracts.BaseActivity;
import com.fennorix.coran.billing.abstracts.PurchaseObserver;
import com.fennorix.coran.services.BillingService;
import com.fennorix.coran.utils.Funcs;

import java.util.HashMap;

/**
 * Defines how to react to the diffrents purchase related events.
 * 
 */
public class DonateObserver extends PurchaseObserver {

	private static final String TAG = "DonateObserver";

	public DonateObserver(BaseActivity pActivity, Handler pHandler) {
		super(pActivity, pHandler);
	}

	@Override
	public void onBillingSupported(boolean pSupported) {
		Funcs.d(TAG, "onBillingSupported");

		Funcs.showToast(mActivity, "Callback Billing supported");

	}

	@Override
	public void onPurchaseStateChange(BillingConsts.PurchaseState pPurchaseState,
			String pItemId, int pQuantity, long pPurchaseTime,
			String pDeveloperPayload) {

		Funcs.d(TAG, "Callback PurchaseStateChange, itemId: " + pItemId);
		Funcs.showToast(mActivity, "Callback PurchaseStateChange, itemId: "
				+ pItemId);

	}

	@Override
	public void onRequestPurchaseResponse(BillingService.RequestPurchase pRequest,
			BillingConsts.ResponseCode pResponseCode) {
		Funcs.d(TAG, "Callback RequestPurchaseResponse, ResponseCode : "
				+ pResponseCode);
		// Analytics fields for this response. Each branch sets "Response". Only the fallback
		// branch also adds "ResponseCode", the code's toString(); for example, RESULT_ERROR lands
		// there with Response=Undefined_Error.
		HashMap<String, String> params = new HashMap<String, String>();
		if (pResponseCode == BillingConsts.ResponseCode.RESULT_OK) {
			Funcs.d(TAG, "purchase was successfully sent to server");
			updateLogMessage(R.string.billing_success);
			params.put("Response", "Success");
		} else if (pResponseCode == BillingConsts.ResponseCode.RESULT_USER_CANCELED) {
			Funcs.d(TAG, "user canceled purchase");
			// A cancel empties the log view instead of writing an error to it, and shows the
			// cancel text as a toast instead.
			clearLogMessage();
			Funcs.showToast(mActivity, mActivity.getStringRes(R.string.billing_cancel));
			params.put("Response", "Canceled");
		} else if (pResponseCode == BillingConsts.ResponseCode.RESULT_ITEM_UNAVAILABLE) {
			Funcs.d(TAG, "item Unvailable");
			updateLogMessage(R.string.billing_error_item_not_available);
			params.put("Response", "Item_Unvailable");
		} else if (pResponseCode == BillingConsts.ResponseCode.RESULT_DEVELOPER_ERROR) {
			Funcs.d(TAG, "developper error");
			updateLogMessage(R.string.billing_error_developper);
			params.put("Response", "Developper_Error");
		} else if (pResponseCode == BillingConsts.ResponseCode.RESULT_SERVICE_UNAVAILABLE) {
			Funcs.d(TAG, "Service unvailable");
			updateLogMessage(R.string.billing_error_service_unvailable);
			params.put("Response", "Service_Unvailable");
		} else {
			Funcs.d(TAG, "purchase failed");
			updateLogMessage(R.string.billing_error_undefined);
			params.put("Response", "Undefined_Error");
			params.put("ResponseCode", pResponseCode.toString());
		}
		// Read for every response code, so pRequest must not be null here.
		params.put("ProductId", pRequest.mProductId);
		// Sent exactly once per response, after whichever branch ran.
		Funcs.flurryEvent("DONATE_END", params);
	}

	/**
	 * displays the specified message in the log view of the Donate activity
	 * 
	 * @param pMessageResourceId
	 *            the resource id of the message
	 */
	private void updateLogMessage(int pMessageResourceId) {
		((Donate) mActivity)
				.updateLogMessage(mActivity.getStringRes(pMessageResourceId));
	}

	/**
	 * Empties the Donate log view. Like updateLogMessage, it casts mActivity to Donate, so this
	 * observer only works with a Donate activity; any other BaseActivity throws a
	 * ClassCastException when a purchase response arrives.
	 */
	private void clearLogMessage() {
		((Donate) mActivity).updateLogMessage("");
	}

	/**
	 * Only logs and toasts the code; restored purchases are not applied here.
	 */
	@Override
	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions pRequest,
			BillingConsts.ResponseCode pResponseCode) {
		Funcs
				.d(TAG, "Callback RestoreTransactionsResponse, REsponseCode : "
						+ pResponseCode);

		Funcs.showToast(mActivity,
				"Callback RestoreTransactionsResponse, REsponseCode : "
						+ pResponseCode);

	}

}
