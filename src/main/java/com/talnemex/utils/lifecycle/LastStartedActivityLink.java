package com.talnemex.utils.lifecycle;

import android.app.Activity;

import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks;

import java.lang.ref.WeakReference;

/**
 * Lifecycle callbacks, registered once on the application, that keep a weak link to the activity
 * started last. The link is dropped when that activity is destroyed.
 */
public class LastStartedActivityLink extends AbstractActivityLifecycleCallbacks {
    private static WeakReference<Activity> sActivity = new WeakReference<>(null);

    /**
     * The last started activity still alive, or null.
     */
    public static Activity getActivity() {
        return sActivity.get();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        sActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (sActivity.get() == activity) {
            sActivity = new WeakReference<>(null);
        }
    }
}
