package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for the market's billing service, which is not rebuilt: every purchase is accepted,
 * then answered unpaid, through the market's RESPONSE_CODE broadcast with the user-cancelled code.
 * Nothing in the app binds it: only a test maps the market's bind intent to its binder.
 */
public class MarketBillingService extends Service {
	private static final int RESULT_OK = 0;
	private static final int RESULT_USER_CANCELED = 1;

	private long mLastRequestId = 0;

	private final IMarketBillingService.Stub mBinder = new IMarketBillingService.Stub() {
		@Override
		public Bundle sendBillingRequest(Bundle pRequest) {
			Bundle response = new Bundle();
			response.putInt("RESPONSE_CODE", RESULT_OK);
			if ("REQUEST_PURCHASE".equals(pRequest.getString("BILLING_REQUEST"))) {
				String packageName = pRequest.getString("PACKAGE_NAME");
				long requestId = ++mLastRequestId;
				response.putLong("REQUEST_ID", requestId);
				Intent buyPage = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
				response.putParcelable("PURCHASE_INTENT", PendingIntent.getActivity(MarketBillingService.this, 0,
						buyPage, PendingIntent.FLAG_IMMUTABLE));
				sendBroadcast(new Intent("com.android.vending.billing.RESPONSE_CODE").setPackage(packageName)
						.putExtra("request_id", requestId).putExtra("response_code", RESULT_USER_CANCELED));
			}
			return response;
		}
	};

	@Override
	public IBinder onBind(Intent pIntent) {
		return mBinder;
	}
}
