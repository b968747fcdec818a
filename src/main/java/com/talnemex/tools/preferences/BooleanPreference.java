/*
 * Stores a boolean setting under a string key in SharedPreferences by supplying the typed read and
 * write steps that TvPreference calls. The base class handles defaults, deferred syncing and
 * change notification, and constructors that omit the default use false.
 */
package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BooleanPreference extends TvPreference<Boolean> {

    public BooleanPreference(@NonNull String key) {
        this(key, false);
    }

    public BooleanPreference(@NonNull String key, boolean defValue) {
        this(key, defValue, null);
    }

    public BooleanPreference(@NonNull String key, OnPreferenceChangedListener listener) {
        this(key, false, listener);
    }

    public BooleanPreference(@NonNull String key, @NonNull Boolean defValue,
                             @Nullable OnPreferenceChangedListener listener) {
        super(key, defValue, listener);
    }

    @NonNull
    @Override
    protected Boolean load(@NonNull SharedPreferences sharedPreferences, @NonNull String key, @NonNull Boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    @Override
    protected void save(@NonNull SharedPreferences sharedPreferences, @NonNull String key, @NonNull Boolean value) {
        // apply() writes in the background, and the base class has already set the value in
        // memory, so getValue reflects the change at once.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }
}
