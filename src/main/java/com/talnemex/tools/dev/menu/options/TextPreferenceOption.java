package com.talnemex.tools.dev.menu.options;

import com.talnemex.tools.preferences.StringPreference;

/**
 * Edits a string preference.
 */
public class TextPreferenceOption extends EditableTextOption {
    private final StringPreference mPreference;

    public TextPreferenceOption(int titleRes, StringPreference preference) {
        super(titleRes);
        mPreference = preference;
    }

    @Override
    public String getValue() {
        return mPreference.getValue();
    }

    @Override
    public void setValue(String value) {
        mPreference.setValue(value);
    }
}
