package com.talnemex.utils;

import android.content.Context;
import android.os.Build;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Shows the player controls when the system bars come back (the user touched a full-screen
 * player) and hides them when the bars go away; nothing changes while the screen is locked.
 */
public class DefaultSystemUiVisibilityChangeHandler implements View.OnSystemUiVisibilityChangeListener {

    public interface OnSystemUiChangeCallbacks {
        void hideControls();

        void showControls();

        boolean isLocked();
    }

    private final OnSystemUiChangeCallbacks mCallbacks;

    public DefaultSystemUiVisibilityChangeHandler(OnSystemUiChangeCallbacks callbacks) {
        mCallbacks = callbacks;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        if (mCallbacks.isLocked()) {
            return;
        }
        if ((visibility & (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)) == 0) {
            mCallbacks.showControls();
        } else {
            mCallbacks.hideControls();
        }
    }

    /**
     * The combined system bar of Honeycomb tablets (API 11-13), which cannot be hidden.
     */
    public static boolean hasHoneycombBar(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    /**
     * Hardware keys instead of an on-screen navigation bar.
     */
    public static boolean hasHardwareNavigationBar(Context context) {
        return ViewConfiguration.get(context).hasPermanentMenuKey()
                || KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }
}
