package com.talnemex.tools.dev.console.commands;

import com.talnemex.tools.preferences.IPreference;

/**
 * Sets a preference to a fixed value, whatever the input, and shows the message.
 */
public class SetPreference<T> implements Command {
    private final IPreference<T> mPreference;
    private final T mValue;
    private final String mMessage;

    public SetPreference(IPreference<T> preference, T value, String message) {
        mPreference = preference;
        mValue = value;
        mMessage = message;
    }

    @Override
    public void run(String input) {
        mPreference.setValue(mValue);
        ConsoleMessage.show(mMessage);
    }
}
