package com.talnemex.advertisement.google;

import androidx.annotation.NonNull;

/** Models information regarding the advertising ID */
public class AdIdInfo {
    private String advertisingId;
    private boolean limitAdTrackingEnabled;

    /** Initialize the advertising info class */
    public AdIdInfo(String advertisingId, boolean isLimitAdTrackingEnabled) {
        this.advertisingId = advertisingId;
        this.limitAdTrackingEnabled = isLimitAdTrackingEnabled;
    }

    /** Returns whether ad tracking is limited (has user opted out from personalized ads) */
    public boolean isLimitAdTrackingEnabled() {
        return limitAdTrackingEnabled;
    }

    /** Returns the advertising ID */
    @NonNull
    public String getAdvertisingId() {
        return advertisingId != null ? advertisingId : "";
    }

    @Override
    public String toString() {
        return "AdInfo{" +
                "advertisingId='" + advertisingId + '\'' +
                ", limitAdTrackingEnabled=" + limitAdTrackingEnabled +
                '}';
    }
}
