/*
 * Delivers a consume outcome to a single-purchase OnConsumeFinishedListener, running on the
 * Handler thread that ConsumeTask posts it to.
 */
package com.dornetia.mojodroid.util.purchase;

import java.util.List;

class ConsumeResultNotifier implements Runnable {
	final ConsumeTask consumeTask;
	private final IabHelper.OnConsumeFinishedListener listener;
	private final List purchases;
	private final List results;

	ConsumeResultNotifier(ConsumeTask task,
			IabHelper.OnConsumeFinishedListener listener, List purchases, List results) {
		this.consumeTask = task;
		this.listener = listener;
		this.purchases = purchases;
		this.results = results;
	}

	@Override
	public void run() {
		// Only the first purchase and the first result are reported, so both lists must be
		// non-empty or get(0) throws IndexOutOfBoundsException; any later entries are not passed
		// to this listener.
		this.listener.onConsumeFinished( (Purchase) this.purchases.get( 0 ),
				(IabResult) this.results.get( 0 ) );
	}
}
