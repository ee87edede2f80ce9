// Stand-in for the Tapjoy SDK's TapjoyConnect, which can't be had here.
// There is no Tapjoy connection: the instance is only set up by requestTapjoyConnect,
// which nothing here does, so getTapjoyConnectInstance returns null.
package com.tapjoy;

public class TapjoyConnect {
	private static TapjoyConnect instance;

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void actionComplete(String actionId) {
	}
}
