package com.talnemex.referrers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The partner that distributes a preinstalled build: the "referrer" meta-data of the application.
 */
public final class ReferrerChecker {
    static final String META_DATA_REFERRER = "referrer";
    private static ReferrerChecker sInstance;

    private ReferrerChecker() {
    }

    public static synchronized ReferrerChecker getInstance() {
        if (sInstance == null) {
            sInstance = new ReferrerChecker();
        }
        return sInstance;
    }

    /**
     * Null when the build names no referrer.
     */
    public String getReferrerName(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData != null ? info.metaData.getString(META_DATA_REFERRER) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
