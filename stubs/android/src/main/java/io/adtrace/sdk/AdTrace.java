// Stand-in for the AdTrace analytics SDK io.adtrace.sdk (not served by any registry). Plain: it keeps
// the configuration and accepts events and push tokens, and sends nothing anywhere.
package io.adtrace.sdk;

import android.content.Context;

public final class AdTrace {
    private static AdTraceConfig config;

    private AdTrace() {
    }

    public static void onCreate(AdTraceConfig adTraceConfig) {
        config = adTraceConfig;
    }

    public static void trackEvent(AdTraceEvent event) {
    }

    public static void setPushToken(String token, Context context) {
    }
}
