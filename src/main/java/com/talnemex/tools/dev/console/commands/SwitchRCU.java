package com.talnemex.tools.dev.console.commands;

import com.talnemex.tools.preferences.BooleanPreference;

/**
 * Turns the remote control unit handling on or off (kept in preferences, on by default).
 */
public class SwitchRCU implements Command {
    private static final BooleanPreference ENABLED = new BooleanPreference("rcu_enabled", true);

    private final boolean mEnable;

    public SwitchRCU(boolean enable) {
        mEnable = enable;
    }

    @Override
    public void run(String input) {
        ENABLED.setValue(mEnable);
        ConsoleMessage.show("RCU " + (mEnable ? "enabled" : "disabled"));
    }
}
