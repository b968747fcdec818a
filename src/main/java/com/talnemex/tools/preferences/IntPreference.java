/*
 * Keeps an integer setting in SharedPreferences under a key by plugging getInt and putInt into the
 * TvPreference base. That base owns the default, the change listener and the deferred load when
 * storage is not ready yet. The key-only constructor defaults to 0.
 */
package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class IntPreference extends TvPreference<Integer> {

    public IntPreference(@NonNull String key) {
        super(key, 0);
    }

    public IntPreference(@NonNull String key, @NonNull Integer defValue) {
        super(key, defValue);
    }

    public IntPreference(@NonNull String key, @NonNull Integer defValue, @Nullable OnPreferenceChangedListener listener) {
        super(key, defValue, listener);
    }

    @NonNull
    @Override
    protected Integer load(@NonNull SharedPreferences sharedPreferences, @NonNull String key, @NonNull Integer defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    @Override
    protected void save(@NonNull SharedPreferences sharedPreferences, @NonNull String key, @NonNull Integer value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
