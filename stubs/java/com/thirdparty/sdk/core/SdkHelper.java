// Stand-in for the third-party SDK's SdkHelper, which can't be had here.
// There is no SDK service: init only records the activity it was initialised with.
package com.thirdparty.sdk.core;

import android.app.Activity;

public class SdkHelper {
	private static Activity initialised;

	public static void init(Activity activity) {
		initialised = activity;
	}

	public static Activity getInitialised() {
		return initialised;
	}
}
