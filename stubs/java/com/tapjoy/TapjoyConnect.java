// Stand-in for the Tapjoy SDK's TapjoyConnect, which can't be had here.
// requestTapjoyConnect sets up the instance; there is no Tapjoy service, so the action ids
// given to actionComplete are only kept in memory.
package com.tapjoy;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class TapjoyConnect {
	private static TapjoyConnect instance;

	private final List<String> completedActions = new ArrayList<String>();

	public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
		instance = new TapjoyConnect();
	}

	public static TapjoyConnect getTapjoyConnectInstance() {
		return instance;
	}

	public void actionComplete(String actionId) {
		completedActions.add(actionId);
	}

	public List<String> getCompletedActions() {
		return completedActions;
	}
}
