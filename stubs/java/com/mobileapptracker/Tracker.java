// Stand-in for the MobileAppTracker SDK's Tracker, which can't be had here.
// There is no tracking service to pass the referrer to, so it does nothing.
package com.mobileapptracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Tracker extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
