/*
 * Carries the outcome of a batch consume to an OnConsumeMultiFinishedListener as a Runnable, so
 * ConsumeTask can post it to a Handler and the callback runs on that handler's thread.
 */
package com.dornetia.mojodroid.util.purchase;

import java.util.List;

class ConsumeMultiResultNotifier implements Runnable {
	final ConsumeTask consumeTask;
	private final IabHelper.OnConsumeMultiFinishedListener multiListener;
	private final List purchases;
	private final List results;

	ConsumeMultiResultNotifier(ConsumeTask task,
			IabHelper.OnConsumeMultiFinishedListener listener, List purchases,
			List results) {
		this.consumeTask = task;
		this.multiListener = listener;
		this.purchases = purchases;
		this.results = results;
	}

	@Override
	public void run() {
		// Both lists are passed on as given, and results holds one entry per purchase in the same
		// order.
		this.multiListener.onConsumeMultiFinished( this.purchases, this.results );
	}
}
