/*
 * Static helpers that read the display size, the display metrics and the advertising ID through
 * the application instance. Each one catches its own failures, logs them and returns null instead
 * of throwing.
 */
package com.talnemex.advertisement.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.talnemex.advertisement.google.AdIdInfo;
import com.talnemex.advertisement.google.AdvertisingIdClient;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libdeviceutils.DisplayUtils;
import com.talnemex.utils.LogTv;

public class AdUtil {
    private static final String TAG = AdUtil.class.getName();

    public static @Nullable Point getDisplaySize() {
        try {
            return DisplayUtils.getDisplaySizeForPlayer(ApplicationBase.getInstance());
        } catch (Exception e) {
            LogTv.e(TAG, e);
            return null;
        }
    }

    /**
     * Fills a fresh DisplayMetrics from the window service's default display. Any failure,
     * including a missing application instance, is logged and yields null.
     */
    public static @Nullable DisplayMetrics getDisplayMetrics() {
        try {
            WindowManager wm = (WindowManager) ApplicationBase.getInstance().getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            return metrics;
        } catch (Exception e) {
            LogTv.e(TAG, e);
            return null;
        }
    }

    public static @Nullable String getAdvertisingId() {
        return getAdvertisingId(ApplicationBase.getInstance());
    }

    public static @Nullable String getAdvertisingId(Context context) {
        // Catches Throwable, not only Exception, so errors raised while fetching the ID are also
        // logged and turned into null.
        try {
            AdIdInfo adIdInfo = AdvertisingIdClient.getAdInfoSyncSafe(context);
            // The ID is returned only when info exists and ad tracking is not limited. A limited
            // user yields null, not the empty string that AdIdInfo gives for a missing ID.
            if (adIdInfo != null && !adIdInfo.isLimitAdTrackingEnabled())
                return adIdInfo.getAdvertisingId();
        } catch (Throwable e) {
            LogTv.e(TAG, e);
        }
        return null;
    }
}
