package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * Process-wide owner of the SharedPreferences that every TvPreference reads and writes.
 * Preferences created before it is set are queued until storage arrives.
 */
public class Preferences {

    private static Preferences sInstance;
    private final ArrayList<TvPreference> mWaitingSync = new ArrayList<>();
    private SharedPreferences mSharedPreferences;

    private Preferences() {
    }

    /**
     * Gets the singleton instance of preferences.
     *
     * @return Singleton instance of this class.
     */
    public static Preferences getInstance() {
        if (sInstance == null) sInstance = new Preferences();
        return sInstance;
    }

    /**
     * Sets the {@link android.content.SharedPreferences} instance which will be used by this utility.
     * It should be called at application's initialization, after it point all the preferences writes will use that {@link android.content.SharedPreferences}.
     *
     * @param sharedPreferences new instance for storage preferences
     */
    public void setSharedPreferences(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
        // Setting null keeps the queue, and preferences created while storage is null are queued
        // again.
        if (mSharedPreferences != null) {
            for (TvPreference preference : mWaitingSync) {
                preference.sync(mSharedPreferences);
            }
            // Queued preferences are synced only once. Clearing keeps a later call from syncing
            // them a second time.
            mWaitingSync.clear();
        }
    }

    /**
     * Gets currently used {@link android.content.SharedPreferences} instance.
     *
     * @return Instance ot preferences that should be used to store values.
     */
    public SharedPreferences getSharedPreferences() {
        return mSharedPreferences;
    }

    /**
     * Called from the TvPreference constructor when no storage is set yet.
     */
    void syncWhenPreferencesSet(TvPreference preference) {
        if (mSharedPreferences == null) {
            mWaitingSync.add(preference);
        } else {
            preference.sync(mSharedPreferences);
        }
    }
}
