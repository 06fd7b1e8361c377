package com.fennorix.coran.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.fennorix.coran.R;
import com.fennorix.coran.activities.abstracts.BaseActivity;
import com.fennorix.coran.billing.BillingResponseHandler;
import com.fennorix.coran.billing.DonateObserver;
import com.fennorix.coran.services.BillingService;
import com.fennorix.coran.utils.Funcs;

import java.util.HashMap;

/**
 * Activity that displays the donation screen. It initialise the billing service 
 * to request the donation purchase. 
 * A DonateObserver is used to received the donation state.
 *
 */
public class Donate extends BaseActivity {
	
	private Button mDonateAction;
	private Spinner mSpinnerValues;

	/**
	 * Item available for donation
	 *
	 */
	public class CatalogItem {
		
		/**
		 * ID of the element in market.
		 */
		public String itemStringId;
		
		/**
		 * i8n corresponding String
		 */
		public String itemLabel;
		
		/**
		 * Constructor
		 * @param pItemStringId : ID of the element in market.
		 * @param pItemResourceId	: resource ID of the i8n corresponding String
		 */
		public CatalogItem(String pItemStringId, int pItemResourceId) {
			this.itemStringId = pItemStringId;
			// The label is resolved through the enclosing Donate activity, so a CatalogItem can
			// only be built from a Donate instance.
			this.itemLabel = getString(pItemResourceId);
		}
		
		/**
		 * Nominal function
		 * @return The item label
		 */
		@Override
		public String toString() {
			// The spinner adapter shows each entry through toString, so this label is the text the
			// user picks from.
			return itemLabel;
		}
	}
	
	/**
	 * Static instance of available items for donation. The element is initialized on first
	 * instance creation
	 */
	private static CatalogItem[] CATALOG_ITEMS = null; 
	
	private ArrayAdapter<CatalogItem> mSpinnerAdapter;

	private BillingService mBillingService;

	private DonateObserver mDonateObserver;

	private TextView mTextLogs;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Funcs.flurryEvent("DONATE_VIEW", null);
		
		initCatalog();
		initService();
		initLayout();
		
		
	}
	
	
	/**
	 * Initialisation of static catalog instance, if not already done
	 */
	private void initCatalog() {
		// The catalog is built once per process and then reused by later Donate screens. Labels
		// keep the language they had when first resolved.
		if (CATALOG_ITEMS == null) {
			CATALOG_ITEMS = new CatalogItem[] {
					new CatalogItem("don1.50", R.string.donate_1_50),
					new CatalogItem("don3.00", R.string.donate_3_00),
					new CatalogItem("don5.00", R.string.donate_5_00),
					new CatalogItem("don10.00", R.string.donate_10_00),
			};
		}
	}
	
	/**
	 * Initialise the market service, and register Observer to service callbacks.
	 */
	private void initService() {
		
		mBillingService = new BillingService();
		mBillingService.setContext(this);
		
		mDonateObserver = new DonateObserver(this, new Handler());
		
		// onStart registers the observer again and onStop unregisters it, so billing callbacks
		// reach this screen while it is started.
		BillingResponseHandler.register(mDonateObserver);
		
	}
	

	
	/**
	 * Initialisation of the dedicated layout
	 */
	private void initLayout() {
		
		setContentView(R.layout.donate);
		
		mSpinnerValues = (Spinner) findViewById(R.id.donate_spinner);
		
		mSpinnerAdapter = new ArrayAdapter<CatalogItem>(this, R.layout.donate_spinner_item);
        for (CatalogItem ci : CATALOG_ITEMS) {
        	mSpinnerAdapter.add(ci);
        }
        mSpinnerValues.setAdapter(mSpinnerAdapter);
		
		mDonateAction = (Button) findViewById(R.id.donate_btn);
		mDonateAction.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When billing is not supported, the click does nothing: no purchase and no
				// analytics event.
				if (Donate.this.mBillingService.checkBillingSupported()) {
					CatalogItem selectedItem = (CatalogItem) mSpinnerValues.getSelectedItem();
					// The purchase is identified by the market ID (for example "don3.00"), not by
					// the displayed label.
					Donate.this.mBillingService.requestPurchase(selectedItem.itemStringId, null);
					
					HashMap<String, String> params = new HashMap<String, String>();
		    		params.put("Value", selectedItem.itemStringId);
					Funcs.flurryEvent("DONATE_ACTION", params);
				}
			}
		});
		
		mTextLogs = (TextView) findViewById(R.id.donate_logs);
		
	}
	
	
	/**
	 * Called by Observer to display the message returned by server.
	 * @param pMessage : Message returned by server.
	 */
	public void updateLogMessage(String pMessage) {
		
		// mTextLogs is assigned in initLayout, so this must not be called before onCreate has run.
		mTextLogs.setText(pMessage);
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		BillingResponseHandler.register(mDonateObserver);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		BillingResponseHandler.unregister(mDonateObserver);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The billing service is unbound only on destroy, not on stop.
		mBillingService.unbind();
	}
	
	
}
