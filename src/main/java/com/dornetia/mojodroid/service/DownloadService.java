/*
 * Downloads an update package in the background and hands it to the system installer.
 * onStartCommand records the target file name and the Launcher activity. A new thread then streams
 * the URL into a .tmp file and posts progress, success or failure messages to DownloadHandler. The
 * handler updates notification 18, and on success renames the file and calls installApk. onCreate
 * builds the notification that the handler and onDestroy rely on.
 */
package com.dornetia.mojodroid.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.dornetia.mojodroid.kr_n.gp.R;
import com.dornetia.mojodroid.launcher.Launcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends Service {

    Notification notification = null;
    NotificationManager notificationManager = null;
    private Binder binder = new DownloadBinder(this);
    /**
     * Set on each start command and read by the download thread, the handler's rename and
     * installApk, so a later start replaces it for all three.
     */
    String fileName = null;
    Activity activity;
    /**
     * Created during construction with no Looper argument, so it binds to the main thread's looper
     * and its handleMessage can touch views and dialogs.
     */
    public Handler handler = new DownloadHandler(this);
    
    private void initNotification() {
        // The ticker and title read the updating message followed by the app name; tapping the
        // notification opens Launcher.
        notification = new Notification(R.drawable.app_icon, getString(R.string.updating_message) 
        		+ getString(R.string.app_name), 0);
        notification.contentView = new RemoteViews(getApplication().getPackageName(), R.layout.listitem_status_bar);
        notification.contentView.setTextViewText(R.id.title, 
        		getString(R.string.updating_message) + getString(R.string.app_name));
        notification.contentIntent = 
                PendingIntent.getActivity(this, 0, new Intent(this, Launcher.class), 0);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }
    
    final void installApk() {
        String strPath = Environment.getExternalStorageDirectory() 
                + "/Android/data/" + getApplicationContext().getPackageName() 
                + File.separator + "download/" + fileName;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A Service is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(
                Uri.parse("file://" + strPath), 
                "application/vnd.android.package-archive"
        );
        startActivity(intent);
    }
    
    // 下载升级包: the intent's "url" into the download folder as "<fileName>.tmp", reported to
    // the handler: 1 progress (arg1 total, arg2 downloaded), 2 done, 3 failed
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        fileName = intent.getStringExtra("fileName");
        activity = Launcher.instance;
        final String url = intent.getStringExtra("url");
        // The download runs on its own thread because network I/O is not allowed on the main
        // thread. START_NOT_STICKY keeps the system from restarting the service after it is
        // killed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
            }
        }).start();
        return START_NOT_STICKY;
    }

    private void download(String url) {
        File file = new File(Environment.getExternalStorageDirectory() 
                + "/Android/data/" + getApplicationContext().getPackageName() 
                + File.separator + "download/" + fileName + ".tmp");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // A non-200 response is thrown as IOException, so it takes the same failure path:
            // message 3.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            int total = connection.getContentLength();
            int downloaded = 0;
            file.getParentFile().mkdirs();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Each chunk of up to 8192 bytes sends one progress message, so a 1 MB file produces
            // at least 128 of them. The handler redraws only on whole-percent changes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                downloaded += n;
                handler.sendMessage(handler.obtainMessage(1, total, downloaded));
            }
            out.close();
            in.close();
            handler.sendEmptyMessage(2);
        } catch (IOException e) {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        initNotification();
    }

    @Override
    public void onDestroy() {
        notificationManager.cancel(18);
        stopSelf();
        super.onDestroy();
    }
    
}
