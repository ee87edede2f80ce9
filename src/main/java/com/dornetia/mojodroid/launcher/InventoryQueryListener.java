/*
 * Handles the result of an in-app billing inventory query. A failure only leaves the first log
 * line. On success, a non-empty list of owned purchases is stored as pending in PurchaseCache and
 * a PluginLoadTask is started with the launcher.
 */
package com.dornetia.mojodroid.launcher;

import android.util.Log;

import com.dornetia.mojodroid.task.PluginLoadTask;
import com.dornetia.mojodroid.util.PurchaseCache;
import com.dornetia.mojodroid.util.purchase.IabHelper;
import com.dornetia.mojodroid.util.purchase.IabResult;
import com.dornetia.mojodroid.util.purchase.Inventory;
import com.dornetia.mojodroid.util.purchase.Purchase;

import java.util.List;

class InventoryQueryListener implements IabHelper.QueryInventoryFinishedListener{

	final Launcher launcher;
	
	InventoryQueryListener(Launcher launcher){
		this.launcher=launcher;
	}
	
	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) {

		Log.d(Launcher.TAG, "Query inventory finished.");

		// Is it a failure?
		if (result.isFailure()) {
			// nothing to do on failure
		}else{

			Log.d(Launcher.TAG, "Query inventory was successful.");

			
			
			List<Purchase> purchaseList=inv.getAllPurchases();
			
			
			// A null or empty list leaves the pending purchases unchanged and starts no task.
			if(purchaseList!=null && purchaseList.size()!=0){
				// The list is stored before the task is started.
				PurchaseCache.pendingPurchases=purchaseList;
				(new PluginLoadTask(launcher)).execute();
				
			}
			
		}

		
	}

}
