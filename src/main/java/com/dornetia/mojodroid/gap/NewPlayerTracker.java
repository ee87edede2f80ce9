/*
 * Sends a conversion event through the tracking SDK when run, but only if the launcher web view's
 * current URL contains "isNewPlayer/yes".
 */
package com.dornetia.mojodroid.gap;

import com.dornetia.mojodroid.launcher.Launcher;

class NewPlayerTracker implements Runnable {
	
	final MojoGapHandler handler;
	
	NewPlayerTracker(MojoGapHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		if (Launcher.instance.mWebView.getUrl().contains("isNewPlayer/yes")) { // 第一次进入游戏
			com.tracking.sdk.ConversionTracker.track(Launcher.instance, "YOUR_TRACKING_APP_KEY");
		}
	}

}
