/*
 * Checks the donation screen's purchase path in two cases. When the market billing action cannot
 * be bound, nothing is started and no toast appears. When a bound market service answers with a
 * cancel, the relayed response code reaches BillingService and the screen shows the cancel
 * message.
 */
package com.fennorix.coran.activities;

import static com.fennorix.coran.TestSupport.installDatabase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.vending.billing.MarketBillingService;
import com.fennorix.coran.R;
import com.fennorix.coran.services.BillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DonateTest {
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		mApp = installDatabase();
	}

	private Donate donate() {
		Donate donate = Robolectric.buildActivity(Donate.class).setup().get();
		// Four amounts are offered. The button click starts the purchase, and the looper then runs
		// its callbacks.
		assertEquals(4, ((Spinner) donate.findViewById(R.id.donate_spinner)).getCount());
		donate.findViewById(R.id.donate_btn).performClick();
		ShadowLooper.idleMainLooper();
		return donate;
	}

	@Test
	public void withoutMarketNothingIsBought() {
		// With the action unbindable, the bind fails and the purchase is never sent.
		shadowOf(mApp).declareActionUnbindable(BillingService.ACTION_MARKET_BILLING_SERVICE);
		donate();
		assertNull(shadowOf(mApp).getNextStartedService());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void marketAnswersUnpaidAndTheCancelIsShown() {
		// The market stand-in, bound by this test only
		MarketBillingService market = Robolectric.buildService(MarketBillingService.class).create().get();
		// Binding the market's action with its package now returns this service's binder, which is
		// the route BillingService's bind takes.
		shadowOf(mApp).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(BillingService.ACTION_MARKET_BILLING_SERVICE).setPackage(BillingService.MARKET_PACKAGE),
				new ComponentName(mApp, MarketBillingService.class), market.onBind(null));
		Donate donate = donate();

		// BillingReceiver relays the market's broadcast to BillingService, which the host starts;
		// Robolectric lists the market's bind intents before it
		Intent relayed;
		do {
			relayed = shadowOf(mApp).getNextStartedService();
		} while (relayed.getComponent() == null);
		assertEquals(BillingService.class.getName(), relayed.getComponent().getClassName());
		// 1 is the ordinal of RESULT_USER_CANCELED in ResponseCode.
		assertEquals(1, relayed.getIntExtra("response_code", -1));
		// startCommand calls onStartCommand with start id 1; it finds the request by its id and
		// passes the code on.
		Robolectric.buildService(BillingService.class, relayed).create().startCommand(0, 1);

		assertEquals(mApp.getString(R.string.billing_cancel), ShadowToast.getTextOfLatestToast());
		// A cancel adds nothing to the log view.
		assertEquals("", ((TextView) donate.findViewById(R.id.donate_logs)).getText().toString());
	}
}
