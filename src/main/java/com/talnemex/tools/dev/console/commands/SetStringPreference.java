package com.talnemex.tools.dev.console.commands;

import com.talnemex.tools.preferences.StringPreference;

/**
 * Stores the input in a string preference and shows the message with the new value (nothing when
 * the message is null).
 */
public class SetStringPreference implements Command {
    private final StringPreference mPreference;
    private final String mMessage;

    public SetStringPreference(StringPreference preference, String message) {
        mPreference = preference;
        mMessage = message;
    }

    @Override
    public void run(String input) {
        mPreference.setValue(input);
        if (mMessage != null) {
            ConsoleMessage.show(mMessage + ": " + mPreference.getValue());
        }
    }
}
