/*
 * Caches the device's Google Play advertising ID and its limit-ad-tracking flag in static volatile
 * fields that other code reads through the getters. updateAdId starts a new thread that runs
 * updateAdIdSynchronized, which queries AdvertisingIdClient and stores the result through
 * setAdInfo. Until a lookup succeeds, the getters return null and false.
 */
package kr.co.quatavo;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdvertisingIdHelper {
    private static final String TAG = "QuatavoSDK";
    
    /**
     * Only setAdInfo sets this, and nothing resets it to false, so it stays true after the first
     * stored result.
     */
    private static volatile boolean hasAdvertisingId = false;

    private static volatile String adId;
    private static volatile boolean isLimitAdTrackingEnabled;

    private AdvertisingIdHelper() {
    }

    public static String getAdId() {
        return adId;
    }

    public static boolean hasAdvertisingId() {
        return hasAdvertisingId;
    }

    public static boolean isLimitAdTrackingEnabled() {
        return isLimitAdTrackingEnabled;
    }

    /**
     * Writes only when the id or flag differs from the stored values; while no id is stored, any
     * result is written.
     */
    private static void setAdInfo(String id, boolean isTrackingEnabled) {
        if (adId == null || !adId.equals(id) || isLimitAdTrackingEnabled != isTrackingEnabled) {
            adId = id;
            isLimitAdTrackingEnabled = isTrackingEnabled;
            hasAdvertisingId = true;
        }
    }
    
    /**
     * Returns at once with no callback, so callers see the new values only on later getter calls.
     */
    public static void updateAdId(final Context context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                updateAdIdSynchronized(context);
            }
        }).start();
    }

    public static void updateAdIdSynchronized(Context context) {
        // Play services refuses this blocking lookup on the main thread, so the call returns early
        // and leaves the cached values unchanged.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Should not be called from the main thread
            Log.e(TAG, "cannot update advertising id from main thread!");
            return;
        }

        // Each failure is logged as a warning and swallowed, leaving any previously cached id and
        // flag in place.
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            setAdInfo(adInfo.getId(), adInfo.isLimitAdTrackingEnabled());
        } catch (IOException googleApiExecution) {
            Log.w(TAG, "Google Play Services not available - " + googleApiExecution.getMessage());
        } catch (GooglePlayServicesNotAvailableException googlePlayServicesNotAvailable) {
            Log.w(TAG, "Google Play Services not available - " + googlePlayServicesNotAvailable.getMessage());
        } catch (GooglePlayServicesRepairableException googleApiUnAvailable) {
            Log.w(TAG, "Google Play Services not available - " + googleApiUnAvailable.getMessage());
        } catch (Exception playServices) {
            Log.w(TAG, "Google Play Services not available - " + playServices.getMessage());
        }
    }
}
