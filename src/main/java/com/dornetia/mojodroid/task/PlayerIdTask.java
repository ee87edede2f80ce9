package com.dornetia.mojodroid.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dornetia.mojodroid.launcher.Launcher;
import com.dornetia.mojodroid.util.PurchaseCache;

/**
 * Finds the player id (set by the page, or kept on the device) and hands it to the Kakao invite.
 */
public class PlayerIdTask extends AsyncTask<Void, Void, String> {

	private final Launcher launcher;

	public PlayerIdTask(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	protected String doInBackground(Void... params) {
		// The id set by the page takes precedence over the stored one.
		if (PurchaseCache.playerId != null) {
			return PurchaseCache.playerId;
		}
		// Gives "" when no id was ever set, and that empty id is still sent as message 19.
		return launcher.getSharedPreferences("user", Context.MODE_PRIVATE).getString("userid", "");
	}

	@Override
	protected void onPostExecute(String playerId) {
		// Runs on the UI thread.
		launcher.sendMsg(19, playerId);
	}
}
