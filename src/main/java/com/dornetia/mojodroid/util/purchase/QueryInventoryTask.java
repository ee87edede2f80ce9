/*
 * Runs an inventory query on the thread that executes it, then posts the outcome to the listener
 * through the Handler. A success yields the inventory with an OK result, while an IabException
 * yields a null inventory with the exception's result. flagEndAsync is called in both cases before
 * posting.
 */
package com.dornetia.mojodroid.util.purchase;

import android.os.Handler;

import java.util.List;

class QueryInventoryTask implements Runnable {
	final IabHelper helper;
	private final boolean querySkuDetails;
	private final List moreSkus;
	private final Handler handler;
	private final IabHelper.QueryInventoryFinishedListener listener;

	QueryInventoryTask(IabHelper iabHelper, boolean querySkuDetails,
			List moreSkus, Handler handler,
			IabHelper.QueryInventoryFinishedListener listener) {
		this.helper = iabHelper;
		this.querySkuDetails = querySkuDetails;
		this.moreSkus = moreSkus;
		this.handler = handler;
		this.listener = listener;
	}

	@Override
	public void run() {
		// Starts as the success result and is replaced only when queryInventory throws.
		IabResult nullResult = new IabResult( IabHelper.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful." );
		Inventory inv = null;
		try {
			inv = helper.queryInventory( querySkuDetails, moreSkus );
		} catch ( IabException ex ) {
			nullResult = ex.getResult();
		}
		helper.flagEndAsync();
		// The notifier calls listener without a null check, so it must be non-null.
		handler.post( new InventoryResultNotifier( this, listener, nullResult, inv ) );
	}
}
