// Stand-in for the third-party SDK's SdkHelper, which can't be had here.
package com.thirdparty.sdk.core;

import android.app.Activity;

public class SdkHelper {
	public static void init(Activity activity) {
		throw new IllegalStateException("SDK service not available");
	}
}
