package com.talnemex.tools.dev.console.commands;

import com.talnemex.libtvmediaplayer.PlayerTestMode;

/**
 * Turns the player test mode on or off.
 */
public class SwitchTestmode implements Command {
    @Override
    public void run(String input) {
        PlayerTestMode mode = PlayerTestMode.getInstance();
        mode.setTestMode(!mode.isTestMode());
        ConsoleMessage.show("Player test mode " + (mode.isTestMode() ? "on" : "off"));
    }
}
