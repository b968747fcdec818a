/*
 * Holds a device token with its type, refresh token and lifetime; the String getters turn a null
 * field into an empty string, and EMPTY is one shared instance with every field unset.
 */
package com.talnemex.data.meta;

import androidx.annotation.NonNull;

public class DeviceToken {

    public static final DeviceToken EMPTY = new DeviceToken();

    String token_type;
    String device_token;
    String refresh_token;
    int expires_in;

    @NonNull
    public String getTokenType() {
        return token_type == null ? "" : token_type;
    }

    @NonNull
    public String getDeviceToken() {
        return device_token == null ? "" : device_token;
    }

    public int getExpiresIn() {
        return expires_in;
    }

    @NonNull
    public String getRefreshToken() {
        return refresh_token == null ? "" : refresh_token;
    }
}
