package com.fennorix.coran.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennorix.coran.services.BillingService;
import com.fennorix.coran.utils.Funcs;

/**
 * This class is used to be the BroadCastReceiver for the services of billing
 * 
 * 
 */
public class BillingReceiver extends BroadcastReceiver {

	private static final String TAG = "BillingReceiver";

	@Override
	public void onReceive(Context pContext, Intent pIntent) {

		Funcs.d(TAG, "BillingReceiver");

		String action = pIntent.getAction();

		// Only these three billing actions are acted on. Any other action falls through to the
		// final branch and is only logged.
		if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			String signedData = pIntent
					.getStringExtra("inapp_signed_data");
			String signature = pIntent
					.getStringExtra("inapp_signature");
			Funcs.d(TAG, "signedData :" + signedData);
			Funcs.d(TAG, "signature :" + signature);
		} else if ("com.android.vending.billing.IN_APP_NOTIFY".equals(action)) {
			String notifyId = pIntent
					.getStringExtra("notification_id");
			Funcs.d(TAG, "notifyId :" + notifyId);
		} else if (BillingService.ACTION_RESPONSE_CODE.equals(action)) {
			// If an extra is missing, the request id defaults to -1 and the code defaults to the
			// ordinal of RESULT_ERROR, so an absent code is forwarded as an error.
			long requestId = pIntent.getLongExtra("request_id", -1);
			// The code travels as an int index matching the ResponseCode ordinal, so reordering
			// that enum changes which code each index means.
			int responseCodeIndex = pIntent.getIntExtra(
					"response_code",
					BillingConsts.ResponseCode.RESULT_ERROR.ordinal());
			Funcs.d(TAG, "requestId :" + requestId);
			Funcs.d(TAG, "responseCodeIndex :" + responseCodeIndex);
			
			checkResponseCode(pContext, requestId, responseCodeIndex);
		} else {
			Funcs.d(TAG, "unexpected action: " + action);
		}

	}

	/**
	 * Forwards the response code of a request to the BillingService.
	 * 
	 * @param pContext
	 *            Context
	 * @param pRequestId
	 *            Request Id of the request
	 * @param pResponseCodeIndex
	 *            Response code of the request
	 */
	private void checkResponseCode(Context pContext, long pRequestId,
			int pResponseCodeIndex) {
		// The receiver only relays. The same action and extras are re-sent to BillingService as an
		// explicit intent.
		Intent intent = new Intent(BillingService.ACTION_RESPONSE_CODE);
		intent.setClass(pContext, BillingService.class);
		intent.putExtra("request_id", pRequestId);
		intent.putExtra("response_code", pResponseCodeIndex);
		pContext.startService(intent);
	}
}
