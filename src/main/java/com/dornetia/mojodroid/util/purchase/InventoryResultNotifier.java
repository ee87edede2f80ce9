/*
 * Runnable that hands one inventory query outcome to a QueryInventoryFinishedListener;
 * QueryInventoryTask posts it to a Handler so the callback runs on that handler's thread.
 */
package com.dornetia.mojodroid.util.purchase;

class InventoryResultNotifier implements Runnable {
    final QueryInventoryTask queryTask;
    private final IabHelper.QueryInventoryFinishedListener listener;
    private final IabResult result;
    private final Inventory inventory;

    InventoryResultNotifier(QueryInventoryTask task, IabHelper.QueryInventoryFinishedListener queryInventoryFinishedListener, IabResult iabResult, Inventory inventory) {
        this.queryTask = task;
        this.listener = queryInventoryFinishedListener;
        this.result = iabResult;
        this.inventory = inventory;
    }

    @Override
    public void run() {
        // inventory is null when the query failed, and result then holds the failure.
        this.listener.onQueryInventoryFinished(this.result, this.inventory);
    }
}
