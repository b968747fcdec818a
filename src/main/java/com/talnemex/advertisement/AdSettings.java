/*
 * Holds process-wide ad request settings in one shared instance, which is filled by setters and
 * read when a VAST request URL is assembled. Besides plain fields, it keeps a map of custom
 * parameters, two string preferences for the server address and email, and a network type
 * resolver. Defaults are the "android" platform, a 5000 ms resolve timeout, and
 * "{width}"/"{height}" placeholders used in place of a real screen size.
 */
package com.talnemex.advertisement;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talnemex.advertisement.utils.AdNetworkTypeResolver;
import com.talnemex.tools.preferences.StringPreference;

import java.util.HashMap;

public class AdSettings {
    public static final String AD_VERSION = "1.0";
    public static final String VAST_VERSION = "3.0";
    private static final String FEATURE_VAST_FALLBACK = "vast_fallback";
    private static final String PREF_AD_SERVER_URL = "pref_ad_server_url";
    private static final String PREF_AD_EMAIL = "pref_ad_email";
    /**
     * The first getInstance call creates the object; later calls return the same one.
     */
    private static AdSettings sInstance;

    private String mAdSpace;
    private String mAppVersion;
    private String mDeviceId;
    private String mPackageName;
    private String mStorefront;
    /**
     * If this were null, getNetworkType would return 0 rather than ask a resolver.
     */
    private NetworkTypeResolver mNetworkTypeResolver = new AdNetworkTypeResolver();

    /**
     * Each preference is keyed by its PREF_ constant and returned itself, so edits through the
     * getters change the stored value.
     */
    private StringPreference mAdServer = new StringPreference(PREF_AD_SERVER_URL);
    private StringPreference mAdEmail = new StringPreference(PREF_AD_EMAIL);

    /**
     * getCustomParameters returns this map itself, so changes callers make to it change the
     * settings too.
     */
    private final HashMap<String, String> mCustomParameters = new HashMap<>();
    private String mAdPlatform = "android";
    private String mLocalCdn = null;
    private long mVastResolvingTimeoutMs = 5000;
    /**
     * True by default, so requests send the template strings instead of measured width and height.
     */
    private boolean mUseSizeTemplates = true;
    private String mWidthTemplate = "{width}";
    private String mHeightTemplate = "{height}";

    private AdSettings() {
    }

    public static AdSettings getInstance() {
        if (sInstance == null) {
            sInstance = new AdSettings();
        }
        return sInstance;
    }

    public String getWidthTemplate() {
        return mWidthTemplate;
    }

    public String getHeightTemplate() {
        return mHeightTemplate;
    }

    public boolean useSizeTemplates() {
        return mUseSizeTemplates;
    }

    public void setVastResolvingTimeoutMs(long vastResolvingTimeoutMs) {
        mVastResolvingTimeoutMs = vastResolvingTimeoutMs;
    }

    public long getVastResolvingTimeoutMs() {
        return mVastResolvingTimeoutMs;
    }

    public String getLocalCdn() {
        return mLocalCdn;
    }

    public void setLocalCdn(String localCdn) {
        this.mLocalCdn = localCdn;
    }

    public void setAdPlatform(String adPlatform) {
        mAdPlatform = adPlatform;
    }

    public String getAdPlatform() {
        return mAdPlatform;
    }

    public void setAdSpace(String adSpace) {
        this.mAdSpace = adSpace;
    }

    public String getAdSpace() {
        return mAdSpace;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setStoreFront(String storeFront) {
        this.mStorefront = storeFront;
    }

    public String getStoreFront() {
        return mStorefront;
    }

    public HashMap<String, String> getCustomParameters() {
        return mCustomParameters;
    }

    /**
     * A null value is stored, but AdVastUrlProvider skips null entries, so the parameter is left
     * out of the request.
     */
    public void setCustomAdParameter(@NonNull String name, @Nullable String value) {
        mCustomParameters.put(name, value);
    }

    public void removeCustomAdParameter(@NonNull String name) {
        mCustomParameters.remove(name);
    }

    public @NetworkTypeResolver.Type
    int getNetworkType() {
        return mNetworkTypeResolver == null ? 0 :
                mNetworkTypeResolver.getNetworkType();
    }

    public void setAppVersion(String appVersion) {
        this.mAppVersion = appVersion;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public StringPreference getServerPreference() {
        return mAdServer;
    }

    public void setPackageName(String packageName) {
        this.mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public StringPreference getEmailPreference() {
        return mAdEmail;
    }

    /**
     * Returns just "vast_fallback", one feature with no separator.
     */
    public String getFeaturesList() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(FEATURE_VAST_FALLBACK);

        return stringBuilder.toString();
    }
}
