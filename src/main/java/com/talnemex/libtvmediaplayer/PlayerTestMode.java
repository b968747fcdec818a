package com.talnemex.libtvmediaplayer;

import com.talnemex.tools.preferences.BooleanPreference;

/**
 * Player test mode, switched from the dev console ("testmode"); while on, the player services show
 * what they do. Kept in preferences, off by default.
 */
public class PlayerTestMode {
    private static PlayerTestMode sInstance;

    private final BooleanPreference mEnabled = new BooleanPreference("player_test_mode");

    public static synchronized PlayerTestMode getInstance() {
        if (sInstance == null) {
            sInstance = new PlayerTestMode();
        }
        return sInstance;
    }

    public boolean isTestMode() {
        return mEnabled.getValue();
    }

    public void setTestMode(boolean testMode) {
        mEnabled.setValue(testMode);
    }
}
