/*
 * Both version getters read the PackageInfo of the app's own package through one lookup helper,
 * which turns a missing package into null. Each getter then maps that null to its own default.
 */
package com.talnemex.libapplication.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;

/**
 * The installed package's version, and the layout direction of the current configuration.
 */
public final class ApplicationInfoHelper {
    private ApplicationInfoHelper() {
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // Null stands for a package that cannot be read, and the callers fall back to "" or 0.
            return null;
        }
    }

    /**
     * "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    /**
     * Version name and code, e.g. "1.2.45" for 1.2 build 45.
     */
    public static String getVersionNameFull(Context context) {
        // When the package cannot be read, this gives ".0".
        return getVersionName(context) + "." + getVersionCode(context);
    }

    public static boolean isRTL(Context context) {
        // Uses the configuration of the context it is given, so a context with an overridden
        // locale gives that locale's direction.
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
