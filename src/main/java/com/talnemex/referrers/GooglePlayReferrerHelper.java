package com.talnemex.referrers;

import android.content.Context;

/**
 * The Google Play install referrer kept in the app's preferences once it has been received.
 */
public final class GooglePlayReferrerHelper {
    static final String PREFS = "referrers";
    static final String KEY_GOOGLE_PLAY_REFERRER = "google_play_referrer";

    private GooglePlayReferrerHelper() {
    }

    /**
     * "" when none is stored (not installed from Google Play, or not received yet).
     */
    public static String getReferrerFromPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_GOOGLE_PLAY_REFERRER, "");
    }
}
