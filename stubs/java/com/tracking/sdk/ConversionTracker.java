// Stand-in for the conversion tracking SDK's ConversionTracker, which can't be had here.
// There is no tracking service: tracked app keys are only kept in memory.
package com.tracking.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConversionTracker {
	private static final List<String> tracked = new ArrayList<String>();

	public static void track(Context context, String appKey) {
		tracked.add(appKey);
	}

	public static List<String> getTracked() {
		return tracked;
	}
}
