/*
 * Static helpers used across the app: formatting, version lookup, network, storage and settings
 * checks, device reporting over HttpHelper, and server-driven page versions. State is kept in
 * public static fields. loadServerConfig fills pageVersions and kiCode, fetchVersionInfo fills
 * updateInfo and uploadDeviceId sets deviceId. isPageUpdateNeeded and savePageVersion read
 * pageVersions, so loadServerConfig must run before them, and buildTimestampToken returns null
 * until kiCode is set. Settings live in the "settings" preferences file and page versions in
 * "page_version".
 */
package com.dornetia.mojodroid.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.dornetia.mojodroid.config.AppConfig;
import com.dornetia.mojodroid.launcher.Launcher;
import com.dornetia.mojodroid.launcher.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommonFunction {
    private final static String TAG = CommonFunction.class.getSimpleName();
    /**
     * Filled by fetchVersionInfo with the keys type, downloadUrl and version; each call overwrites
     * those keys.
     */
    public static HashMap<String, String> updateInfo = new HashMap<String, String>();
    /**
     * Null until loadServerConfig runs; after that it maps page names to server versions.
     */
    public static HashMap<String, String> pageVersions = null;
    /**
     * Set from the "ki" entry of the server config; buildTimestampToken returns a token only once
     * this is non-null.
     */
    public static String kiCode = null;
    public static String gcmSenderId = "YOUR_GCM_SENDER_ID";
    /**
     * Holds the server response to uploadDeviceId.
     */
    public static String deviceId = "";

    public native static String signature(int size, int count, String url,
                                          String requestBody);

    public static String formatFileSize(double fileLength) {
        int index = 0;
        String[] units = { "B", "KB", "MB", "GB", "TB", "PB" };

        // Divides by 1024 until the value is under 1024, moving up one unit each time; 1536
        // becomes 1.5 with index 1, giving "1.5KB", and 500 stays "500B".
        while (fileLength >= 1024) {
            fileLength /= 1024;
            index++;
        }

        // #.# keeps at most one fractional digit and drops a trailing zero, so 2048 gives "2KB".
        DecimalFormat decimalFormat = new DecimalFormat("#.#");
        return decimalFormat.format(fileLength) + units[index];
    }

    public static String getPercent(long fileSizeSum, long nowFileSize) {
        NumberFormat numberFormat = NumberFormat.getInstance();
        numberFormat.setMaximumFractionDigits(2);
        // Percent of fileSizeSum reached by nowFileSize, with up to two decimals in the default
        // locale; 512 of 2048 gives "25".
        String result = numberFormat.format((float) nowFileSize
                / (float) fileSizeSum * 100);
        return result;
    }

    public static String getAppVersion(Context context, String packageName) {
        String version = "";

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packageName, 0);
            // Returns "" when the package is not installed, after logging the error.
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        return version;
    }

    public static String buildTimestampToken(final String url) {
        StringBuilder token = null;

        if(kiCode != null) {
            token = new StringBuilder();

            long timestamp = System.currentTimeMillis();
            // rand is 0 to 6, and the token is "T,T,rand" with the same millisecond timestamp T
            // twice, for example "T,T,3".
            final int rand = (int) (Math.random() * 7D);

            token.append(String.valueOf(timestamp)).append(",").append(timestamp).append(",").append(rand);
        }

        return (null != token) ? token.toString() : null;
    }

    public static void storeScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowMgr = activity.getWindowManager();
        windowMgr.getDefaultDisplay().getMetrics(metrics);
        GameState.screenHeight = metrics.heightPixels;
        GameState.screenWidth = metrics.widthPixels;
    }

    public static void reserved() {
    }

    public static void updateNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();

        if (info != null) {
            // Availability comes from the active network. Wi-Fi is recognised by the type name
            // WIFI, and any other type counts as not Wi-Fi.
            GameState.setNetworkAvailable(cm.getActiveNetworkInfo().isAvailable());

            if (info.getTypeName().equals("WIFI")) {
                GameState.setWifiConnected(true);
            } else {
                GameState.setWifiConnected(false);
            }
        } else {
            // No active network means neither connected nor on Wi-Fi.
            GameState.setNetworkAvailable(false);
            GameState.setWifiConnected(false);
        }
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void saveSetting(Context context, String key, boolean value) {
        SharedPreferences sps = context.getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sps.edit();
        ed.putBoolean(key, value);
        // commit writes synchronously before returning.
        ed.commit();
    }

    public static boolean isSettingOff(Context context, String key) {
        SharedPreferences sps = context.getSharedPreferences("settings",
                Context.MODE_PRIVATE);
        // A key never saved counts as off; only a stored true counts as on.
        return !sps.getBoolean(key, false);
    }

    public static void sendDeviceInfo(Launcher launcher, String cardNumber) {
        try {
            HashMap<String, String> info = new HashMap<String, String>();
            info.put("userid", cardNumber);
            info.put("device-token", GCMRegistrar.getRegistrationId(launcher));
            info.put("client-version", launcher.getPackageManager().getPackageInfo(launcher.getPackageName(), 0).versionName);

            // The referrer is sent only when EventTracker holds a non-empty value for it.
            if(!TextUtils.isEmpty(EventTracker.getValue(launcher, "referrer", "key", ""))) {
                info.put("referrer", EventTracker.getValue(launcher, "referrer", "key", ""));
            }

            // Sends userid, GCM token, client version and the optional referrer as a POST; any
            // exception along the way is printed and swallowed.
            HttpHelper.sendRequest("POST", AppConfig.getInstance().getGcmUrl(), info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deleteFilesExcept(String path,
                                         ArrayList<String> except) {
        // Deletes every file under path recursively, then removes each directory whose name is not
        // in except; with a null or empty list every directory is removed too.
        File file = new File(path);

        if (!file.exists()) {
            return;
        } else {
            File[] files = file.listFiles();

            if (files == null) {
                return;
            }

            for (int i = 0; i < files.length; i++) {
                File innerFile = files[i];

                // Files are deleted whatever except holds; only directory names are checked
                // against it.
                if (innerFile.isFile()) {
                    innerFile.delete();
                } else {
                    deleteFilesExcept(innerFile.getPath(), except);
                }
            }

            // File.delete fails on a non-empty directory, so a directory above a kept one stays as
            // well: with except [keep], root/keep/a.txt loses a.txt while keep and root remain.
            if (except != null && except.size() > 0) {
                if (!except.contains(file.getName())) {
                    file.delete();
                }
            } else {
                file.delete();
            }
        }
    }

    public static void fetchVersionInfo(HashMap<String, String> headers) {
        String responseText = HttpHelper.sendRequest("POST", AppConfig.getInstance().getClientVersionCheckUrl(), headers);
        // Accepts only a non-empty response that starts with mojo and contains a comma, read as
        // type, download URL and version; "mojoA,URL,2.0" gives type "mojoA". Any other response
        // leaves updateInfo as it was.
        if(responseText != null && !responseText.equals("")) {
            if(responseText.startsWith("mojo")) {
                if(responseText.contains(",")) {
                    String[] versionInfoArray = responseText.split(",");
                    updateInfo.put("type", versionInfoArray[0]);
                    updateInfo.put("downloadUrl", versionInfoArray[1]);
                    updateInfo.put("version", versionInfoArray[2]);
                }
            }
        }
    }

    public static boolean isStorageMounted() {
        String sdState = Environment.getExternalStorageState();
        // True only for MEDIA_MOUNTED, not for a read-only mount.
        return sdState.equals(Environment.MEDIA_MOUNTED);
    }

    public static long getAvailableStorageSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs availableStorage = new StatFs(path.getPath());
        // Free bytes are available blocks times block size, computed as a long; 1000 blocks of
        // 4096 bytes give 4096000.
        long blockSize = availableStorage.getBlockSize();
        long availableBlocks = availableStorage.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public static void showUpdateNotice(Activity activity) {
        // Shows a non-cancelable notice with an uninstall button only when the named package is
        // installed, and sets updateNoticeState to 2; break stops at the first match.
        List<PackageInfo> packages = activity.getPackageManager().getInstalledPackages(0);

        for (PackageInfo packageInfo : packages) {
            if ("com.dornetia.mojodroid.kr.gp".equals(packageInfo.packageName)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("알림");
                builder.setMessage("새로운 버전이 업데이트 되었어요! 기존의 카신 어플을 삭제 하셔야 정상적인 게임플레이가 가능합니다~");
                builder.setIcon(R.drawable.alert_icon);
                builder.setCancelable(false);
                builder.setOnKeyListener(new BackKeyListener());
                builder.setPositiveButton("확인", new UninstallClickListener(activity));
                builder.create().show();
                GameState.updateNoticeState = 2;
                break;
            }
        }
    }

    public static void clearUserJsFiles(Context context) {
        if (isStorageMounted()) {
            // A null except list means the userJs folder itself is removed along with everything
            // in it.
            deleteFilesExcept(
                    Environment.getExternalStorageDirectory()
                            + "/Android/data/"
                            + context.getApplicationContext().getPackageName()
                            + File.separator
                            + AppConfig.getInstance().getCacheFolder()
                            + File.separator + "mojo" + File.separator
                            + "mobile" + File.separator + "home"
                            + File.separator + "userJs", null);
        }
    }

    public static void loadServerConfig() {
        // Reset on every call, so a failed or empty response leaves an empty map rather than old
        // versions.
        pageVersions = new HashMap<String, String>();
        String resultText = HttpHelper.sendRequest("GET", AppConfig.getInstance().getPageVersionCheckUrl(), null);
        // A response of "0" or empty carries no config.
        if(resultText != null && !resultText.equals("0") && !resultText.equals("")) {
            String[] res = resultText.split(",");
            for(String r : res) {
                // Entries are name=version pairs separated by commas, and indexOf > 0 skips
                // entries without a name; "home=12,ki=ab" sets kiCode to ab and both home and yes
                // to 12.
                if(r != null && !r.equals("") && r.indexOf("=") > 0) {
                    // split keeps only the text between the first and second = as the value.
                    String[] body = r.split("=");
                    if(body[0].equalsIgnoreCase("ki")) {
                        kiCode = body[1];
                    } else {
                        pageVersions.put(body[0], body[1]);
                        if(body[0].equalsIgnoreCase("home")) {
                            pageVersions.put("yes", body[1]);
                        }
                    }
                }
            }
        }
    }

    public static void uploadDeviceId(Context baseContext) {
        HashMap<String, String> map = new HashMap<String, String>();
        TelephonyManager tManager = (TelephonyManager) baseContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Posts the TelephonyManager device id and stores the response in deviceId.
        map.put("deviceId", tManager.getDeviceId());
        deviceId = HttpHelper.sendRequest("POST", AppConfig.getInstance().getTapjoyUrl(), map);
    }

    public static boolean isPageUpdateNeeded(Context context, String pageName) {
        boolean update = false;
        // Throws if loadServerConfig has not yet set pageVersions.
        String newVersion = pageVersions.get(pageName);

        if(newVersion != null && !newVersion.equals("")) {
            String apkVersion = AppConfig.getInstance().getCachedPageVersion();
            SharedPreferences sps = context.getSharedPreferences("page_version", Context.MODE_PRIVATE);
            String version = sps.getString(pageName, "");
            // With no saved version, the cached page version from AppConfig is compared instead,
            // ignoring case; server 5, nothing saved and cached 4 means an update is needed.
            version = (version == null || version.equals("")) ? apkVersion : version;
            update = !newVersion.equalsIgnoreCase(version);
        }

        return update;
    }

    public static void savePageVersion(Context context, String pageName) {
        // Saves the server version, so isPageUpdateNeeded returns false for this page until the
        // server version changes.
        String newVersion = pageVersions.get(pageName);

        if(newVersion != null) {
            SharedPreferences sps = context.getSharedPreferences("page_version", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sps.edit();
            ed.putString(pageName, newVersion);
            ed.commit();
        }
    }
}
