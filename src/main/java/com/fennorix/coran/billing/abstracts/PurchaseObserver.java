/*
 * Base class for a screen that reacts to the market's billing answers. Subclasses supply the four
 * callbacks. The shared buy-page launcher starts the market's purchase screen from the held
 * activity. If the pending intent cannot be sent, the failure is only logged, so neither the
 * caller nor the subclass hears of it.
 */
package com.fennorix.coran.billing.abstracts;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;

import com.fennorix.coran.activities.abstracts.BaseActivity;
import com.fennorix.coran.billing.BillingConsts;
import com.fennorix.coran.services.BillingService;
import com.fennorix.coran.utils.Funcs;

/**
 * Receives the answers of the market for one screen, through BillingResponseHandler.
 */
public abstract class PurchaseObserver {
	private static final String TAG = "PurchaseObserver";

	/**
	 * Activity that starts the buy page. It is held for the whole life of the observer.
	 */
	protected final BaseActivity mActivity;

	public PurchaseObserver(BaseActivity pActivity, Handler pHandler) {
		mActivity = pActivity;
	}

	public abstract void onBillingSupported(boolean pSupported);

	public abstract void onPurchaseStateChange(BillingConsts.PurchaseState pPurchaseState,
			String pItemId, int pQuantity, long pPurchaseTime, String pDeveloperPayload);

	public abstract void onRequestPurchaseResponse(BillingService.RequestPurchase pRequest,
			BillingConsts.ResponseCode pResponseCode);

	public abstract void onRestoreTransactionsResponse(BillingService.RestoreTransactions pRequest,
			BillingConsts.ResponseCode pResponseCode);

	/**
	 * Opens the market's buy page from the pending intent that the market returned.
	 */
	public void startBuyPageActivity(PendingIntent pPendingIntent, Intent pIntent) {
		try {
			// The three zeros leave the fill-in intent's flags untouched, so pIntent is merged
			// into the market's intent as it stands.
			mActivity.startIntentSender(pPendingIntent.getIntentSender(), pIntent, 0, 0, 0);
		} catch (IntentSender.SendIntentException e) {
			Funcs.d(TAG, "error starting the buy page: " + e.getMessage());
		}
	}
}
