/*
 * Collects ad request parameters into one map and hands it to a subclass, which turns that map
 * into the VAST request URL. Values come from the shared AdSettings, display metrics, the
 * advertising id, and the stored email. Optional values are added only when present.
 */
package com.talnemex.advertisement;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.talnemex.advertisement.utils.AdUtil;

import java.util.HashMap;
import java.util.Locale;

import okhttp3.HttpUrl;

public abstract class AdVastUrlProvider {
    /**
     * These comma-separated MIME lists go in the mime_types parameter; the VPAID list adds
     * application/javascript.
     */
    private static final String sSupportedMimeString = "image/png,image/gif,image/jpeg,image/pjpeg,video/mp4,video/mpeg,text/html";
    private static final String sSupportedMimeStringWithVPAID = sSupportedMimeString + ",application/javascript";

    private final String mPlacement;
    private final boolean mDisableVPAID;

    public AdVastUrlProvider(String placement, boolean disableVPAID) {
        mPlacement = placement;
        mDisableVPAID = disableVPAID;
    }

    public HttpUrl getVastUrl() {
        final AdSettings adSettings = AdSettings.getInstance();
        final DisplayMetrics displayMetrics = AdUtil.getDisplayMetrics();
        final String advertisingId = AdUtil.getAdvertisingId();
        final String email = adSettings.getEmailPreference().getValue();

        // Later puts replace earlier ones, so a custom parameter overrides a built-in such as
        // "platform", but width, height, pixel_ratio, network_type, ifa and email, which are added
        // after the custom ones, win over custom values of the same name.
        final HashMap<String, String> params = new HashMap<>();
        params.put("version", AdSettings.AD_VERSION);
        params.put("platform", adSettings.getAdPlatform());

        params.put("vast_version", AdSettings.VAST_VERSION);
        params.put("ad_space", adSettings.getAdSpace());
        params.put("storefront", adSettings.getStoreFront());
        params.put("placement", mPlacement);
        params.put("did", adSettings.getDeviceId());
        params.put("features", adSettings.getFeaturesList());
        params.put("package_id", adSettings.getPackageName());
        params.put("app_version", adSettings.getAppVersion());
        params.put("language", Locale.getDefault().getLanguage());


        if (mDisableVPAID) {
            params.put("mime_types", sSupportedMimeString);
        } else {
            params.put("mime_types", sSupportedMimeStringWithVPAID);
        }

        HashMap<String, String> customParameters = AdSettings.getInstance().getCustomParameters();
        for (String parameterName : customParameters.keySet()) {
            String parameterValue = customParameters.get(parameterName);
            // Null custom values are skipped, which keeps any built-in value of the same name.
            if (parameterValue != null) {
                params.put(parameterName, parameterValue);
            }
        }

        if (adSettings.useSizeTemplates()) {
            params.put("width", adSettings.getWidthTemplate());
            params.put("height", adSettings.getHeightTemplate());
        } else {
            // If the display size is unavailable, width and height are left out altogether.
            final Point screenSize = AdUtil.getDisplaySize();
            if (screenSize != null) {
                params.put("width", Integer.toString(screenSize.x));
                params.put("height", Integer.toString(screenSize.y));
            }
        }

        if (displayMetrics != null) {
            params.put("pixel_ratio", String.valueOf(displayMetrics.density));
        }

        // network type 1 is reported as Wi-Fi, 2 as cellular
        if (adSettings.getNetworkType() == 1) {
            params.put("network_type", "wifi");
        } else if (adSettings.getNetworkType() == 2) {
            params.put("network_type", "cell");
        }
        
        // isEmpty treats both null and "" as missing, so ifa and email are added only when they
        // hold text.
        if (!TextUtils.isEmpty(advertisingId)) {
            params.put("ifa", advertisingId);
        }

        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }



        return buildUrl(params);
    }

    /**
     * Subclasses decide how the parameters become a URL and may return null.
     */
    protected abstract HttpUrl buildUrl(HashMap<String, String> adParams);
}
