// Stand-in for the GCM client library's GCMRegistrar, which can't be had here.
// register does the GCM service's part: it sends the app's own package the REGISTRATION
// broadcast with a new registration id. The id is the one GCMBaseIntentService stored from it.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class GCMRegistrar {
	private static final String PREFS = "gcm";
	private static final String KEY_REG_ID = "regId";

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent("com.google.android.c2dm.intent.REGISTRATION");
		intent.setPackage(context.getPackageName());
		intent.addCategory(context.getPackageName());
		intent.putExtra("registration_id", UUID.randomUUID().toString());
		context.sendBroadcast(intent);
	}

	public static String getRegistrationId(Context context) {
		// The app version is not checked; the library clears a stored id after an app update.
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_REG_ID, regId).commit();
	}
}
