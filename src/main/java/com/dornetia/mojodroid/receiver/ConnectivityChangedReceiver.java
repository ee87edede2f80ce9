/*
 * Keeps GameState's network flags in step with connectivity broadcasts by reading the active
 * network on each one.
 */
package com.dornetia.mojodroid.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dornetia.mojodroid.util.GameState;

public class ConnectivityChangedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, both flags become false. Otherwise availability comes from the
        // network info, and Wi-Fi is set only when the type name is exactly "WIFI", so mobile data
        // records false.
        if (activeNetInfo != null) {
            GameState.setNetworkAvailable(connectivityManager.getActiveNetworkInfo().isAvailable());
            if (activeNetInfo.getTypeName().equals("WIFI")) {
                GameState.setWifiConnected(true);
            } else {
                GameState.setWifiConnected(false);
            }
        } else {
            GameState.setNetworkAvailable(false);
            GameState.setWifiConnected(false);
        }
    }
}
