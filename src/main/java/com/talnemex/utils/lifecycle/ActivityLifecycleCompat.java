/*
 * Static pass-through that registers the given lifecycle callbacks on the given application.
 */
package com.talnemex.utils.lifecycle;

import android.app.Application;

public final class ActivityLifecycleCompat {
    private ActivityLifecycleCompat() {
    }

    public static void registerActivityLifecycleCallbacks(Application application, Application.ActivityLifecycleCallbacks callbacks) {
        application.registerActivityLifecycleCallbacks(callbacks);
    }
}
