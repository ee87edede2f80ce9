package com.dornetia.mojodroid.util;

import android.content.Context;

import com.mobileapptracker.MobileAppTracker;

/**
 * Values kept per name and key on the device, and events handed to the tracker.
 */
public class EventTracker
{
	public static String getValue(Context context, String name, String key, String defValue)
	{
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putString(Context context, String name, String key, String value)
	{
		// commit writes to disk before returning, blocking the caller until then.
		context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void track(Context context, String category, String action, String label)
	{
		// The parts are joined with underscores; for example, ("shop", "buy", "gem") gives
		// "shop_buy_gem", and a null part appears as "null".
		MobileAppTracker.getInstance().measureAction(category + "_" + action + "_" + label);
	}
}
