/*
 * Turns each push message from Google Cloud Messaging into a status-bar notification that opens
 * the Launcher. onMessage takes the "msg" extra and hands it to showNotification, which does
 * nothing unless CommonFunction.isSettingOff(context, "pushmessage") returns true. The alert
 * follows the phone's ringer mode. Every message reuses notification id 0, so a newer message
 * replaces the one still showing. Registration callbacks are empty, and errors are only printed.
 */
package com.dornetia.mojodroid.kr_n.gp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;

import com.google.android.gcm.GCMBaseIntentService;
import com.dornetia.mojodroid.launcher.Launcher;
import com.dornetia.mojodroid.util.CommonFunction;

import java.io.File;

public class GCMIntentService extends GCMBaseIntentService {

    /**
     * The base class handles registration and message delivery for the sender id passed here.
     */
    public GCMIntentService() {
        super(CommonFunction.gcmSenderId);
    }

    /**
     * Method called on device registered
     */
    @Override
    protected void onRegistered(Context context, String registrationId) {
    }

    /**
     * Method called on device unregistred
     */
    @Override
    protected void onUnregistered(Context context, String registrationId) {
    }

    /**
     * Method called on Receiving a new message
     */
    @Override
    protected void onMessage(Context context, Intent intent) {
        // The same text becomes both the ticker and the body of the notification.
        String message = intent.getStringExtra("msg");
        System.out.println("onMessage = " + message);
        showNotification(context, message);
    }

    /**
     * Method called on Error
     */
    @Override
    protected void onError(Context context, String errorId) {
        System.out.println("onError=" + errorId);
    }

    /**
     * Uses the older Notification constructor with setLatestEventInfo, putting the ticker text in
     * the expanded body as well.
     */
    private static Notification createNotification(int icon, String tickerText, long when,
            Context context, PendingIntent contentIntent, String contentTitle) {
        Notification notification = new Notification(icon, tickerText, when);
        notification.setLatestEventInfo(context, contentTitle, tickerText, contentIntent);
        return notification;
    }

    private void showNotification(Context context, String notificationText) {
        if (CommonFunction.isSettingOff(context, "pushmessage")) {
            long when = System.currentTimeMillis();
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent launcherIntent = new Intent(context, Launcher.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing Launcher to the front instead of
            // stacking a new copy on top of it.
            launcherIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Notification notification = createNotification(
                    R.drawable.app_icon, 
                    notificationText, 
                    when, 
                    context, 
                    PendingIntent.getActivity(context, 0, launcherIntent, 0), 
                    context.getString(R.string.app_name)
            );
            // Auto-cancel removes the notification once it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Silent and vibrate modes both use the vibration pattern: wait 0 ms, buzz 100, pause
            // 300, buzz 700. Normal mode plays the pushmessage sound only when the ring volume is
            // above zero, and does not vibrate.
            switch (audioManager.getRingerMode()) {
            case AudioManager.RINGER_MODE_SILENT:
                notification.vibrate = new long[] {0, 100, 300, 700};
                break;
            case AudioManager.RINGER_MODE_VIBRATE:
                notification.vibrate = new long[] {0, 100, 300, 700};
                break;
            case AudioManager.RINGER_MODE_NORMAL:
                if (audioManager.getStreamVolume(AudioManager.STREAM_RING) > 0) {
                    notification.sound = 
                            Uri.parse("android.resource://" 
                                    + context.getPackageName() + File.separator + R.raw.pushmessage);
                }
                break;
            }
            notificationManager.notify(0, notification);
        }
    }

}
