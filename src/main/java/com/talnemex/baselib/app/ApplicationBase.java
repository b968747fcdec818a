package com.talnemex.baselib.app;

import android.app.Application;

/**
 * Base of the running Application: holds the one instance so code without a Context can reach it.
 */
public class ApplicationBase extends Application {
    private static ApplicationBase sInstance;

    public ApplicationBase() {
        // Set on construction, so the instance is reachable from attachBaseContext onwards.
        sInstance = this;
    }

    public static ApplicationBase getInstance() {
        return sInstance;
    }
}
