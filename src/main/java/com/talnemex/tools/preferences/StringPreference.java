/*
 * Keeps a string setting in SharedPreferences under a key by supplying getString and putString to
 * the TvPreference base. That base tracks the default, the current value and the listener.
 */
package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class StringPreference extends TvPreference<String> {

    /**
     * Default used by the key-only constructor.
     */
    public static final String EMPTY = "";

    public StringPreference(@NonNull String key) {
        this(key, EMPTY);
    }

    public StringPreference(@NonNull String key, @NonNull String defValue) {
        this(key, defValue, null);
    }

    public StringPreference(@NonNull String key, @NonNull String defValue,
                            @Nullable OnPreferenceChangedListener listener) {
        super(key, defValue, listener);
    }

    @NonNull
    @Override
    protected String load(@NonNull SharedPreferences sharedPreferences, @NonNull String key, @NonNull String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    @Override
    protected void save(@NonNull SharedPreferences sharedPreferences, @NonNull String key, @NonNull String value) {
        // Null never reaches putString here, because TvPreference.setValue sends null to
        // resetDefault, which removes the key instead.
        sharedPreferences.edit().putString(key, value).apply();
    }
}
