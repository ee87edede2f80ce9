package com.dornetia.mojodroid.launcher;

import android.util.Log;

import com.dornetia.mojodroid.util.purchase.IabHelper;
import com.dornetia.mojodroid.util.purchase.IabResult;
import com.dornetia.mojodroid.util.purchase.Purchase;

// Called when consumption is complete
class ConsumeFinishedListener implements
		IabHelper.OnConsumeFinishedListener {
	final Launcher launcher;

	ConsumeFinishedListener(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onConsumeFinished(Purchase purchase, IabResult result) {
		Log.d(Launcher.TAG, "Consumption finished. Purchase: " + purchase
				+ ", result: " + result);

		// Only logs the outcome. Neither success nor failure changes launcher state or retries the
		// consumption.
		if (result.isSuccess()) {
			Log.d(Launcher.TAG, "Consumption successful. Provisioning.");
		} else {
			Log.d("SG", "Consumption failed...");
		}
		Log.d(Launcher.TAG, "End consumption flow.");
	}
}
