package com.talnemex.libcommonutils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

public final class ThreadUtils {
    private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    /**
     * Runs at once when called on the main thread, otherwise posts to it.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            UI_HANDLER.post(runnable);
        }
    }

    /**
     * Always posts, so the runnable runs after the current main-thread work even on the main thread.
     */
    public static void postOnUiThread(Runnable runnable) {
        UI_HANDLER.post(runnable);
    }

    /**
     * Posts to the main thread, to run after the given delay.
     */
    public static void postOnUiThread(Runnable runnable, TimeUnit unit, long delay) {
        UI_HANDLER.postDelayed(runnable, unit.toMillis(delay));
    }
}
