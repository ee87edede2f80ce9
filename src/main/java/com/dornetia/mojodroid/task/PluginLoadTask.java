package com.dornetia.mojodroid.task;

import android.os.AsyncTask;

import com.dornetia.mojodroid.launcher.Launcher;
import com.dornetia.mojodroid.util.PurchaseCache;

/**
 * Has the game server verify the pending purchases off the main thread; verifyPurchases then
 * messages the launcher.
 */
public class PluginLoadTask extends AsyncTask<Void, Void, Void> {
	private final Launcher launcher;

	public PluginLoadTask( Launcher launcher ) {
		this.launcher = launcher;
	}

	@Override
	protected Void doInBackground( Void... params ) {
		// Runs on the background thread; results reach the launcher only as messages, so there is
		// no onPostExecute.
		PurchaseCache.verifyPurchases( launcher );
		return null;
	}
}
