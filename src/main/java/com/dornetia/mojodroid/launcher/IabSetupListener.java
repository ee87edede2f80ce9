/*
 * Records in launcher.hasSetup whether billing setup succeeded, and on success starts an
 * asynchronous inventory query whose result goes to launcher.mGotInventoryListener.
 */
package com.dornetia.mojodroid.launcher;

import android.util.Log;

import com.dornetia.mojodroid.util.purchase.IabHelper;
import com.dornetia.mojodroid.util.purchase.IabResult;

// Called when in-app billing setup is finished; queries the inventory on success
class IabSetupListener implements IabHelper.OnIabSetupFinishedListener {
	final Launcher launcher;

	IabSetupListener(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		Log.d(Launcher.TAG, "Setup finished.");

		if (!result.isSuccess()) {
			launcher.hasSetup = false;
			return;
		}

		Log.d(Launcher.TAG, "Setup successful. Querying inventory.");
		System.out.println("onCreate  query ...");
		launcher.mHelper.queryInventoryAsync(launcher.mGotInventoryListener);
		
		// Set only after the query starts; a failed setup has already returned with hasSetup
		// false.
		launcher.hasSetup = true;
	}
}
