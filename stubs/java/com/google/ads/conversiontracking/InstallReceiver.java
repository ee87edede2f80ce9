// Stand-in for the Google conversion tracking SDK's InstallReceiver, which can't be had here.
// There is no conversion service to pass the referrer to, so it does nothing.
package com.google.ads.conversiontracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
