/*
 * Generic base for one typed setting stored in the SharedPreferences held by the Preferences
 * singleton, with subclasses supplying only load and save. The current value is kept in memory
 * along with whether it still follows the default. Writes and resets reach storage only when
 * storage exists. Without storage, the instance registers with Preferences and is loaded through
 * sync later.
 */
package com.talnemex.tools.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class TvPreference<T> implements IPreference<T> {

    @NonNull
    private final String mPreferenceKey;
    @Nullable
    private final OnPreferenceChangedListener mListener;
    @NonNull
    private T mDefault;
    @NonNull
    private T mValue;
    /**
     * True while mValue follows mDefault and nothing is stored; it decides whether setDefaultValue
     * and sync may replace the value.
     */
    private boolean mIsDefaultValue = false;
    /**
     * Starts as the value held after construction, so an initial load never fires the listener.
     */
    private T mLastNotifiedValue;

    protected TvPreference(@NonNull String key, @NonNull T defValue) {
        this(key, defValue, null);
    }

    protected TvPreference(@NonNull String key, @NonNull T defValue, @Nullable OnPreferenceChangedListener listener) {
        mListener = listener;
        mPreferenceKey = key;
        mDefault = defValue;
        mValue = defValue;
        mIsDefaultValue = true;
        SharedPreferences preferences = getSharedPreferences();
        if (preferences == null) {
            // Storage is not ready, so sync will run later and may replace the default with a
            // stored value.
            Preferences.getInstance().syncWhenPreferencesSet(this);
        } else if (preferences.contains(mPreferenceKey)) {
            mValue = load(preferences, mPreferenceKey, mDefault);
            mIsDefaultValue = false;
        }
        mLastNotifiedValue = mValue;
    }

    /**
     * Sets the preference with this key to value
     *
     * @param value the new preference value
     */
    @Override
    public void setValue(@Nullable T value) {
        if (value == null) {
            resetDefault();
        } else {
            mValue = value;
            mIsDefaultValue = false;
            SharedPreferences preferences = getSharedPreferences();
            if (preferences != null) {
                save(preferences, mPreferenceKey, mValue);
            }
            notifyValueChanged();
        }
    }

    /**
     * Sets the default value for this preference
     *
     * @param defaultValue the default value
     */
    @Override
    public void setDefaultValue(@NonNull T defaultValue) {
        mDefault = defaultValue;
        // A value that was set explicitly is kept, and the new default is not written to storage.
        if (mIsDefaultValue) {
            mValue = mDefault;
            notifyValueChanged();
        }
    }

    @Override
    public void resetDefault() {
        mValue = mDefault;
        mIsDefaultValue = true;
        SharedPreferences preferences = getSharedPreferences();
        if (preferences != null) {
            // Removing the key rather than storing the default lets later loads and sync treat the
            // setting as unset.
            preferences.edit().remove(mPreferenceKey).apply();
        }
        notifyValueChanged();
    }

    public void sync(@NonNull SharedPreferences sharedPreferences) {
        // Only fills a still-default value, so a value set before storage arrived is not
        // overwritten by stored data.
        if (mIsDefaultValue && sharedPreferences.contains(mPreferenceKey)) {
            mValue = load(sharedPreferences, mPreferenceKey, mDefault);
            mIsDefaultValue = false;
            notifyValueChanged();
        }
    }

    @NonNull
    @Override
    public T getValue() {
        return mValue;
    }

    @NonNull
    @Override
    public T getDefault() {
        return mDefault;
    }

    @Nullable
    private SharedPreferences getSharedPreferences() {
        return Preferences.getInstance().getSharedPreferences();
    }

    @NonNull
    protected abstract T load(@NonNull SharedPreferences preferences, @NonNull String key, @NonNull T defValue);

    protected abstract void save(@NonNull SharedPreferences preferences, @NonNull String key, @NonNull T value);

    private void notifyValueChanged() {
        // Compares by identity, so storing a different but equal object still counts as a change
        // and calls the listener.
        if (mLastNotifiedValue != mValue) {
            mLastNotifiedValue = mValue;
            notifyValueChangedInternal();
        }
    }

    protected void notifyValueChangedInternal() {
        if (mListener != null) {
            mListener.onPreferenceChanged();
        }
    }

    public interface OnPreferenceChangedListener {
        void onPreferenceChanged();
    }
}
