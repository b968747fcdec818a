package com.talnemex.libokhttp;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * Cache directories under the app's cache dir, and how much disk an HTTP cache there may take.
 */
public final class CacheHelper {
    private static final long MIN_DISK_CACHE_SIZE = 5L * 1024 * 1024;
    private static final long MAX_DISK_CACHE_SIZE = 50L * 1024 * 1024;

    private CacheHelper() {
    }

    public static File createDefaultApiClientCacheDir(Context context) {
        return createCacheDir(context, "api-cache");
    }

    public static File createPicassoOfflineCacheDir(Context context) {
        return createCacheDir(context, "picasso-offline-cache");
    }

    public static File getPagesCacheDir(Context context) {
        return createCacheDir(context, "pages-cache");
    }

    /**
     * 2% of the disk holding dir, kept within 5..50 MB.
     */
    public static long calculateDiskCacheSize(File dir) {
        long size = MIN_DISK_CACHE_SIZE;
        try {
            StatFs statFs = new StatFs(dir.getAbsolutePath());
            size = statFs.getBlockCountLong() * statFs.getBlockSizeLong() / 50;
        } catch (IllegalArgumentException ignored) {
            // The directory could not be read: keep the minimum.
        }
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }

    private static File createCacheDir(Context context, String name) {
        File dir = new File(context.getApplicationContext().getCacheDir(), name);
        if (!dir.exists()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }
}
