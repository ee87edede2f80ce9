// Stand-in for the GCM client library's GCMRegistrar, which can't be had here.
// The registration id is the one GCMBaseIntentService stored from a REGISTRATION intent.
package com.google.android.gcm;

import android.content.Context;

public class GCMRegistrar {
	private static final String PREFS = "gcm";
	private static final String KEY_REG_ID = "regId";

	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_REG_ID, regId).commit();
	}
}
