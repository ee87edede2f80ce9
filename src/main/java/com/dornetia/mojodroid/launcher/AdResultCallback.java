/*
 * Reward callback that only writes the three values it receives (the success flag, the step and
 * the message) to the debug log and changes no launcher state.
 */
package com.dornetia.mojodroid.launcher;

import android.util.Log;

import kr.co.ixmenex.api.IxmenexCpeReward;

class AdResultCallback implements IxmenexCpeReward.IxmenexCpeRewardCallback {
	final Launcher launcher;
	
	AdResultCallback(Launcher launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onResult(boolean result, Integer step, String message) {
		Log.d("runadlattetest start", "===== result boolean : " + result
				+ "===== result message : " + message
				+ "======result step : " + step);
	}
}
