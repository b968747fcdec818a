package com.talnemex.data;

import androidx.annotation.Nullable;

/**
 * The phone number the mobile network reports for this device, and the token that proves it.
 */
public class MsisdnData {
    @Nullable
    private String msisdn;
    @Nullable
    private String token;

    @Nullable
    public String getMsisdn() {
        return msisdn;
    }

    @Nullable
    public String getToken() {
        return token;
    }
}
