package com.talnemex.advertisement;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Tells the ad settings which network the device is on: 0 none or unknown, 1 wifi, 2 cellular.
 */
public abstract class NetworkTypeResolver {
    @IntDef({0, 1, 2})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    @Type
    public abstract int getNetworkType();
}
