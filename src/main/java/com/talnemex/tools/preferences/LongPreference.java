/*
 * Keeps a long setting in SharedPreferences under a key by plugging getLong and putLong into the
 * TvPreference base. That base owns the default, the listener and the later sync when storage is
 * set after construction. The key-only constructor defaults to 0L.
 */
package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LongPreference extends TvPreference<Long> {

    public LongPreference(@NonNull String key) {
        super(key, 0L);
    }

    public LongPreference(@NonNull String key, @NonNull Long defValue) {
        super(key, defValue);
    }

    public LongPreference(@NonNull String key, @NonNull Long defValue, @Nullable OnPreferenceChangedListener listener) {
        super(key, defValue, listener);
    }

    @NonNull
    @Override
    protected Long load(@NonNull SharedPreferences sharedPreferences, @NonNull String key, @NonNull Long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    @Override
    protected void save(@NonNull SharedPreferences sharedPreferences, @NonNull String key, @NonNull Long value) {
        sharedPreferences.edit().putLong(key, value).apply();
    }
}
