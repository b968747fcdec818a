package com.talnemex.advertisement.google;

import android.content.Context;

import androidx.annotation.Nullable;

import com.talnemex.utils.LogTv;

/** Reads the advertising ID from Google Play services */
public class AdvertisingIdClient {

    /**
     * Blocks the calling thread (not to be called on the main thread). Returns null when Play
     * services are missing or the ID cannot be read.
     */
    @Nullable
    public static AdIdInfo getAdInfoSyncSafe(Context context) {
        try {
            com.google.android.gms.ads.identifier.AdvertisingIdClient.Info info =
                    com.google.android.gms.ads.identifier.AdvertisingIdClient.getAdvertisingIdInfo(context);
            return info == null ? null : new AdIdInfo(info.getId(), info.isLimitAdTrackingEnabled());
        } catch (Throwable e) {
            LogTv.e("AdvertisingIdClient", e);
            return null;
        }
    }
}
