package com.talnemex.tools.dev.menu.options;

import com.talnemex.tools.preferences.BooleanPreference;

/**
 * Switches a boolean preference.
 */
public class BooleanPreferenceOption extends EditableBooleanOption {
    private final BooleanPreference mPreference;

    public BooleanPreferenceOption(int titleRes, BooleanPreference preference) {
        super(titleRes);
        mPreference = preference;
    }

    @Override
    public boolean getValue() {
        return mPreference.getValue();
    }

    @Override
    public void setValue(boolean value) {
        mPreference.setValue(value);
    }
}
