package com.fennorix.coran.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fennorix.coran.billing.abstracts.PurchaseObserver;
import com.fennorix.coran.services.BillingService;
import com.fennorix.coran.utils.Funcs;

/**
 * This class remembers the most recently used purchase observer in order to
 * display purchase state changes and responses in the user interface.
 * <p>
 * You can use {@link #register(PurchaseObserver)} to register the current
 * purchase observer and {@link #unregister(PurchaseObserver)} to unregister the
 * purchase observer. If no purchase observer is currently registered (e.g., if
 * the UI is not running), then the purchase state change or response is simply
 * ignored.
 * 
 */
public class BillingResponseHandler {
	/**
	 * The most recently registered PurchaseObserver instance.
	 */
	private static PurchaseObserver PURCHASE_OBSERVER;

	private static final String TAG = "BillingResponseHandler";
	/**
	 * Registers a PurchaseObserver instance. The BillingResponseHandler calls
	 * methods on the most recently registered PurchaseObserver.
	 * 
	 * @param observer
	 *            the most recently registered PurchaseObserver
	 */
	public static synchronized void register(PurchaseObserver observer) {
		// Only one observer is kept. Registering replaces the previous one, so callbacks go to
		// whichever registered last.
		PURCHASE_OBSERVER = observer;
	}

	/**
	 * Unregisters the currently registered PurchaseObserver, whichever
	 * observer is passed.
	 * 
	 * @param observer
	 *            the PurchaseObserver to unregister
	 */
	public static synchronized void unregister(PurchaseObserver observer) {
		// This clears the field even if a newer observer registered after the caller. That newer
		// observer then stops receiving callbacks as well.
		PURCHASE_OBSERVER = null;
	}

	/**
	 * Invokes {@link PurchaseObserver#onBillingSupported(boolean)} on the most
	 * recently registered PurchaseObserver.
	 * 
	 * @param supported
	 *            true if in-app billing is supported
	 */
	public static void checkBillingSupportedResponse(boolean supported) { // NOPMD
		// With no observer registered, the result is dropped, not queued. An observer registered
		// later gets no replay of it.
		if (PURCHASE_OBSERVER != null)
			PURCHASE_OBSERVER.onBillingSupported(supported);
	}

	public static void purchaseResponse(Context pContext,
			final BillingConsts.PurchaseState pPurchaseState, final String pProductId,
			final String pOrderId, final long pPurchaseTime,
			final String pDeveloperPayload) {
	}

	/**
	 * Invokes
	 * {@link PurchaseObserver#onRequestPurchaseResponse(BillingService.RequestPurchase, BillingConsts.ResponseCode)}
	 * on the most recently registered PurchaseObserver.
	 * 
	 * @param request
	 *            the purchase request
	 * @param responseCode
	 *            the response code
	 */
	public static void responseCodeReceived(Context pContext,
			BillingService.RequestPurchase request, BillingConsts.ResponseCode responseCode) {
		if (PURCHASE_OBSERVER != null) {
			PURCHASE_OBSERVER.onRequestPurchaseResponse(request, responseCode);
		}
	}

	/**
	 * Invokes
	 * {@link PurchaseObserver#onRestoreTransactionsResponse(BillingService.RestoreTransactions, com.fennorix.coran.billing.BillingConsts.ResponseCode)}
	 * on the most recently registered PurchaseObserver.
	 * 
	 * @param request
	 *            the restore transactions request
	 * @param responseCode
	 *            the response code
	 */
	public static void responseCodeReceived(Context pContext,
			BillingService.RestoreTransactions request,
			BillingConsts.ResponseCode responseCode) {
		// Java picks this overload when the request's static type is RestoreTransactions, and the
		// one above for RequestPurchase.
		if (PURCHASE_OBSERVER != null) {
			PURCHASE_OBSERVER.onRestoreTransactionsResponse(request,
					responseCode);
		}
	}

	/**
	 * Asks the most recently registered PurchaseObserver to open the purchase
	 * window.
	 * 
	 * @param pPendingIntent
	 *            The pending intent to open a window purchase.
	 * @param pIntent
	 *            The string intent to open a window purchase.
	 */
	public static void buyPageIntentResponse(PendingIntent pPendingIntent,
			Intent pIntent) {
		// Here a missing observer is logged instead of silently ignored. The buy page is then
		// never started, because only the observer can launch it.
		if (PURCHASE_OBSERVER == null) {
			Funcs.d(TAG, "UI is not running");
		} else {
			PURCHASE_OBSERVER.startBuyPageActivity(pPendingIntent, pIntent);
		}
	}
}
