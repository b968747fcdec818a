package com.talnemex.tools.dev.console.commands;

import com.talnemex.tools.preferences.IPreference;

/**
 * Drops the stored value of a preference, so it follows its default again, and shows that value.
 */
public class ResetPreference implements Command {
    private final IPreference<?> mPreference;
    private final String mMessage;

    public ResetPreference(IPreference<?> preference, String message) {
        mPreference = preference;
        mMessage = message;
    }

    @Override
    public void run(String input) {
        mPreference.resetDefault();
        ConsoleMessage.show(mMessage + ": " + mPreference.getValue());
    }
}
