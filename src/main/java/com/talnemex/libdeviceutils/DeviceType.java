package com.talnemex.libdeviceutils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Kind of device: 0 phone, 1 tablet, 2 TV, 3 set-top box (a TV that is also the launcher).
 */
public class DeviceType {
    private static final String[] TYPES = {"phone", "tablet", "tv", "stb"};
    private static DeviceTypeCalculator sCalculator;

    private final int mCode;

    public DeviceType(int code) {
        mCode = code;
    }

    /**
     * "phone", "tablet", "tv" or "stb"; "unknown" for another code.
     */
    public String getType() {
        return mCode >= 0 && mCode < TYPES.length ? TYPES[mCode] : "unknown";
    }

    /**
     * Sets how the device type is worked out; the app binds its own before the type is first needed.
     */
    public static void setTypeCalculator(DeviceTypeCalculator calculator) {
        sCalculator = calculator;
    }

    public static boolean hasTelephonyService(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public interface DeviceTypeCalculator {
        DeviceType calculate(Context context);
    }
}
