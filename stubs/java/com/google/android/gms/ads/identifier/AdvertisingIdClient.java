// Stand-in for Google Play services' AdvertisingIdClient, which can't be had here.
// As on a device without Play services, the lookup always fails.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdClient {

	public static Info getAdvertisingIdInfo(Context context)
			throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
		// 9 is SERVICE_INVALID in the real library.
		throw new GooglePlayServicesNotAvailableException(9);
	}

	public static class Info {
		private final String id;
		private final boolean limitAdTrackingEnabled;

		Info(String id, boolean limitAdTrackingEnabled) {
			this.id = id;
			this.limitAdTrackingEnabled = limitAdTrackingEnabled;
		}

		public String getId() {
			return id;
		}

		public boolean isLimitAdTrackingEnabled() {
			return limitAdTrackingEnabled;
		}
	}
}
