/*
 * Passes an install-referrer broadcast on to several tracking receivers. IGAWorks gets every
 * broadcast. MobileAppTracker, EventTracker storage and Google conversion tracking see it only
 * when a referrer is present.
 */
package com.dornetia.mojodroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.igaworks.IgawReceiver;
import com.mobileapptracker.Tracker;
import com.dornetia.mojodroid.util.EventTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // IGAWorks广播实现
        new IgawReceiver().onReceive(context,intent);
        
        String referrer = intent.getStringExtra("referrer");
        String refKey = "key";
        if (!TextUtils.isEmpty(referrer)) {
            try {
                // The referrer is URL-decoded as UTF-8, so "a%3Db" becomes "a=b", and the decoded
                // form is stored under "referrer"/"key". If decoding fails, the method returns
                // before any later receiver runs.
                referrer = URLDecoder.decode(referrer, "utf-8");
            } catch (UnsupportedEncodingException e) {
                return;
            } 
            // MOBILE APP TRACKER实现
            new Tracker().onReceive(context, intent);
            EventTracker.putString(context, "referrer", refKey, referrer);
			// google自有实现
            new com.google.ads.conversiontracking.InstallReceiver().onReceive(context, intent);
        }
    }

}
