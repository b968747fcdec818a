// Stand-in for the AdTrace analytics SDK io.adtrace.sdk (not served by any registry): AdTraceConfig.
package io.adtrace.sdk;

import android.content.Context;

public class AdTraceConfig {
    final Context context;
    final String appToken;
    final String environment;
    boolean sendInBackground;

    public AdTraceConfig(Context context, String appToken, String environment) {
        this.context = context;
        this.appToken = appToken;
        this.environment = environment;
    }

    public void setSendInBackground(boolean sendInBackground) {
        this.sendInBackground = sendInBackground;
    }
}
