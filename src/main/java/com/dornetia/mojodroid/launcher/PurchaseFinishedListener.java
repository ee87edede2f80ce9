/*
 * On a failed purchase it clears launcher.purchasing, shows a toast when the item is already
 * owned, and sends the launcher message 11 with an empty string. On success it stores the single
 * purchase in PurchaseCache.pendingPurchases and starts a PluginLoadTask for the launcher.
 */
package com.dornetia.mojodroid.launcher;

import android.util.Log;
import android.widget.Toast;

import com.dornetia.mojodroid.task.PluginLoadTask;
import com.dornetia.mojodroid.util.PurchaseCache;
import com.dornetia.mojodroid.util.purchase.IabHelper;
import com.dornetia.mojodroid.util.purchase.IabResult;
import com.dornetia.mojodroid.util.purchase.Purchase;

import java.util.ArrayList;
import java.util.List;

// Callback for when a purchase is finished
class PurchaseFinishedListener implements
		IabHelper.OnIabPurchaseFinishedListener {
	final Launcher launcher;

	PurchaseFinishedListener(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		Log.d(Launcher.TAG, "Purchase finished: " + result + ", purchase: "
				+ purchase);

		if (result.isFailure()) {
			launcher.purchasing = false;
			if (result.getResponse() == IabHelper.BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
				Toast.makeText(launcher, R.string.item_owned, Toast.LENGTH_LONG)
						.show();
			}
			launcher.sendMsg(11, "");
			return;
		} else {
			Log.d(Launcher.TAG, "Purchase successful.");

			// A new one-item list replaces whatever list PurchaseCache held before instead of
			// adding to it.
			List<Purchase> purchases = new ArrayList<Purchase>();
			purchases.add(purchase);
			PurchaseCache.pendingPurchases = purchases;

			PluginLoadTask plugTask = new PluginLoadTask(launcher);
			plugTask.execute();
		}
	}
}
