// Stand-in for the IGAWorks SDK's IgawReceiver, which can't be had here.
// There is no analytics service to pass the referrer to, so it does nothing.
package com.igaworks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IgawReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
