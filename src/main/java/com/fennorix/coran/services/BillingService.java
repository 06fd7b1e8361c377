/*
 * Sends in-app billing requests to the market and routes the market's later response codes back to
 * them. Each request goes through runRequest: it is sent at once when the market is bound, and
 * otherwise queued until onServiceConnected drains the queue in order. The market's immediate
 * reply may carry a request id, under which the request is kept in a static map. When a
 * RESPONSE_CODE intent later starts this service, onStartCommand removes the request from the map
 * and hands it the decoded code.
 */
package com.fennorix.coran.services;

import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import com.android.vending.billing.IMarketBillingService;
import com.fennorix.coran.billing.BillingConsts.ResponseCode;
import com.fennorix.coran.billing.BillingResponseHandler;
import com.fennorix.coran.utils.Funcs;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * The app's side of the market's in-app billing service. A screen uses it as a plain object
 * (setContext) to bind the market and send its requests; the system starts it with the
 * RESPONSE_CODE intents that BillingReceiver relays, which reach the kept requests.
 */
public class BillingService extends Service implements ServiceConnection {
	private static final String TAG = "BillingService";
	public static final String ACTION_MARKET_BILLING_SERVICE = "com.android.vending.billing.MarketBillingService.BIND";
	public static final String MARKET_PACKAGE = "com.android.vending";
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";

	/** Sent requests by the request id that the market returned, until their response code comes. */
	private static final HashMap<Long, BillingRequest> SENT_REQUESTS = new HashMap<Long, BillingRequest>();

	/**
	 * Market binder. It is null until onServiceConnected, and null again after a disconnection or
	 * a failed remote call; runRequest tests it to choose between sending and binding.
	 */
	private IMarketBillingService mService;
	/**
	 * Requests waiting for the bind, run first in, first out once connected.
	 */
	private final LinkedList<BillingRequest> mPendingRequests = new LinkedList<BillingRequest>();

	/**
	 * Steps shared by both kinds of request: the subclass builds the bundle, may read the
	 * immediate reply in onResponse, and gets the final code in responseCodeReceived.
	 */
	abstract class BillingRequest {
		/** Sends the request now if bound, else once the market is bound. */
		boolean runRequest() {
			if (mService != null) {
				return run();
			}
			// bindService returns true when the bind is accepted, not when it has connected, so
			// the request is only queued here. A refused bind leaves the request unsent and
			// reports false.
			if (bindToMarketBillingService()) {
				mPendingRequests.add(this);
				return true;
			}
			return false;
		}

		boolean run() {
			try {
				Bundle response = mService.sendBillingRequest(makeRequestBundle());
				// -1 marks a reply without an id. Such a request is never stored, so no later
				// response code can reach it.
				long requestId = response.getLong("REQUEST_ID", -1);
				if (requestId != -1) {
					SENT_REQUESTS.put(requestId, this);
				}
				onResponse(response);
				return true;
			} catch (RemoteException e) {
				// Dropping the binder makes the next runRequest bind again instead of reusing the
				// failed connection.
				mService = null;
				return false;
			}
		}

		abstract Bundle makeRequestBundle();

		void onResponse(Bundle pResponse) {
		}

		abstract void responseCodeReceived(ResponseCode pResponseCode);
	}

	/** A purchase of one item of the catalog. */
	public class RequestPurchase extends BillingRequest {
		public final String mProductId;
		public final String mDeveloperPayload;

		public RequestPurchase(String pProductId, String pDeveloperPayload) {
			mProductId = pProductId;
			mDeveloperPayload = pDeveloperPayload;
		}

		@Override
		Bundle makeRequestBundle() {
			Bundle request = makeBundle("REQUEST_PURCHASE");
			request.putString("ITEM_ID", mProductId);
			if (mDeveloperPayload != null) {
				request.putString("DEVELOPER_PAYLOAD", mDeveloperPayload);
			}
			return request;
		}

		@Override
		void onResponse(Bundle pResponse) {
			PendingIntent buyPage = pResponse.getParcelable("PURCHASE_INTENT");
			if (buyPage != null) {
				BillingResponseHandler.buyPageIntentResponse(buyPage, new Intent());
			}
		}

		@Override
		void responseCodeReceived(ResponseCode pResponseCode) {
			BillingResponseHandler.responseCodeReceived(BillingService.this, this, pResponseCode);
		}
	}

	/** Asks the market for the purchases already made. */
	public class RestoreTransactions extends BillingRequest {
		@Override
		Bundle makeRequestBundle() {
			return makeBundle("RESTORE_TRANSACTIONS");
		}

		@Override
		void responseCodeReceived(ResponseCode pResponseCode) {
			BillingResponseHandler.responseCodeReceived(BillingService.this, this, pResponseCode);
		}
	}

	public void setContext(Context pContext) {
		attachBaseContext(pContext);
	}

	private Bundle makeBundle(String pMethod) {
		Bundle request = new Bundle();
		request.putString("BILLING_REQUEST", pMethod);
		request.putInt("API_VERSION", 1);
		request.putString("PACKAGE_NAME", getPackageName());
		return request;
	}

	private boolean bindToMarketBillingService() {
		try {
			return bindService(new Intent(ACTION_MARKET_BILLING_SERVICE).setPackage(MARKET_PACKAGE), this, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			Funcs.d(TAG, "security exception: " + e.getMessage());
			return false;
		}
	}

	/** False where no market billing service can be bound. */
	public boolean checkBillingSupported() {
		// True as soon as the market is bound or a bind is accepted; it does not wait for
		// onServiceConnected.
		return mService != null || bindToMarketBillingService();
	}

	public boolean requestPurchase(String pProductId, String pDeveloperPayload) {
		return new RequestPurchase(pProductId, pDeveloperPayload).runRequest();
	}

	public void unbind() {
		try {
			// Unbinding a connection that was never bound throws IllegalArgumentException. The
			// exception is swallowed so that unbind can be called in any state.
			unbindService(this);
		} catch (IllegalArgumentException e) {
			// Never bound
		}
	}

	@Override
	public IBinder onBind(Intent pIntent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent pIntent, int pFlags, int pStartId) {
		if (pIntent != null && ACTION_RESPONSE_CODE.equals(pIntent.getAction())) {
			// A missing request_id reads as -1, which is never stored, so an unknown code finds no
			// request. Because the request is removed from the map, a repeated code for the same
			// id finds nothing either.
			BillingRequest request = SENT_REQUESTS.remove(pIntent.getLongExtra("request_id", -1));
			if (request != null) {
				request.responseCodeReceived(ResponseCode.valueOf(pIntent.getIntExtra("response_code",
						ResponseCode.RESULT_ERROR.ordinal())));
			}
		}
		// The service stops only if no newer start has arrived. START_NOT_STICKY keeps the system
		// from recreating it after it is killed.
		stopSelf(pStartId);
		return START_NOT_STICKY;
	}

	@Override
	public void onServiceConnected(ComponentName pName, IBinder pService) {
		mService = IMarketBillingService.Stub.asInterface(pService);
		// The loop drains the queue in order. A RemoteException inside run nulls mService and ends
		// the loop, which leaves the remaining requests queued for the next connection.
		while (mService != null && !mPendingRequests.isEmpty()) {
			mPendingRequests.removeFirst().run();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName pName) {
		mService = null;
	}
}
