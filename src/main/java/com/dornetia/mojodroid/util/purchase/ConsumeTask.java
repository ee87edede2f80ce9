/*
 * Consumes each purchase in turn on the thread that runs it and builds a results list that matches
 * the purchases by position. A failed consume stores its exception's result, and the loop goes on
 * with the next purchase. After the loop, flagEndAsync is called, and then the results are posted
 * through the Handler to whichever listener is non-null, or to both if both are set.
 */
package com.dornetia.mojodroid.util.purchase;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ConsumeTask implements Runnable {
	final IabHelper helper;
	private final List purchases;
	private final IabHelper.OnConsumeFinishedListener listener;
	private final Handler handler;
	private final IabHelper.OnConsumeMultiFinishedListener multiListener;

	ConsumeTask(IabHelper iabHelper, List purchases,
			IabHelper.OnConsumeFinishedListener listener, Handler handler,
			IabHelper.OnConsumeMultiFinishedListener multiListener) {
		this.helper = iabHelper;
		this.purchases = purchases;
		this.listener = listener;
		this.handler = handler;
		this.multiListener = multiListener;
	}

	@Override
	public void run() {
		List results = new ArrayList();
		Iterator iterator = this.purchases.iterator();
		while ( iterator.hasNext() ) {
			Purchase purchase = (Purchase) iterator.next();
			try {
				this.helper.consume( purchase );
				// A success gets an OK result that names the sku.
				results.add( new IabResult( IabHelper.BILLING_RESPONSE_RESULT_OK, "Successful consume of sku "
						+ purchase.getSku() ) );
			} catch ( IabException ex ) {
				results.add( ex.getResult() );
			}
		}
		this.helper.flagEndAsync();
		// Both notifiers share the same results list, and no copy is made.
		if ( this.listener != null )
			this.handler.post( new ConsumeResultNotifier( this, this.listener,
					this.purchases, results ) );
		if ( this.multiListener != null )
			this.handler.post( new ConsumeMultiResultNotifier( this,
					this.multiListener, this.purchases, results ) );
	}
}
