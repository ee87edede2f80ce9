/*
 * After a batch consume of in-app purchases finishes, empties the shared verified-purchase cache.
 * Neither list is read, so the cache is cleared whatever each result was.
 */
package com.dornetia.mojodroid.launcher;

import com.dornetia.mojodroid.util.PurchaseCache;
import com.dornetia.mojodroid.util.purchase.IabHelper;
import com.dornetia.mojodroid.util.purchase.IabResult;
import com.dornetia.mojodroid.util.purchase.Purchase;

import java.util.List;

class ConsumeMultiFinishedListener implements IabHelper.OnConsumeMultiFinishedListener{

	final Launcher launcher;
	
	ConsumeMultiFinishedListener(Launcher launcher){
		this.launcher=launcher;
	}
	
	@Override
	public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
		
		PurchaseCache.verifiedPurchases.clear();
		
	}

}
