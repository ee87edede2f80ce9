/*
 * Runnable that gives the launcher's mobileAppTracker a device identifier and then records a
 * MobileApp init event. It prefers the Google advertising ID with its limit-ad-tracking flag and
 * falls back to the Settings.Secure ANDROID_ID.
 */
package com.dornetia.mojodroid.launcher;

import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.dornetia.mojodroid.util.EventTracker;

import java.io.IOException;

class AdvertisingIdTask implements Runnable {
	final Launcher launcher;

	AdvertisingIdTask(Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void run() {
		try {
			// getAdvertisingIdInfo blocks while it waits for Google Play services to answer.
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient
					.getAdvertisingIdInfo(launcher.getApplicationContext());
			launcher.mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(),
					adInfo.isLimitAdTrackingEnabled());
		} catch (IOException | GooglePlayServicesNotAvailableException
				| GooglePlayServicesRepairableException | NullPointerException e) {
			// NullPointerException is caught along with the Play services errors, so a missing
			// Info also falls back to ANDROID_ID.
			String android_id = Settings.Secure.getString(
					launcher.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			launcher.mobileAppTracker.setAndroidId(android_id);
		}
		// Runs after either branch, so the init event is tracked whichever ID was set.
		EventTracker.track(launcher, "MobileApp", "init", "true");
	}
}
