package com.talnemex.libdeviceutils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public final class DeviceIdUtils {
    private static final String PREFS = "device_id";
    private static final String KEY_GENERATED_ID = "generated_device_id";
    /** The ANDROID_ID many devices of one buggy Android 2.2 batch share. */
    private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

    private DeviceIdUtils() {
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The id the server knows this device by: ANDROID_ID, or, where that is missing or shared, a random
     * id generated once and kept.
     */
    public static synchronized String getDeviceId(Context context) {
        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(androidId) && !SHARED_ANDROID_ID.equals(androidId)) {
            return androidId;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_GENERATED_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_GENERATED_ID, id).apply();
        }
        return id;
    }

    public static String getDeviceBrand() {
        return Build.MANUFACTURER;
    }

    /**
     * "o" offline, "w" Wi-Fi or Ethernet, "m" any other network.
     */
    public static String getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) return "o";
        int type = info.getType();
        return type == ConnectivityManager.TYPE_WIFI || type == ConnectivityManager.TYPE_ETHERNET ? "w" : "m";
    }
}
