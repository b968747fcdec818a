package com.talnemex.tools.dev.console.commands;

import android.os.Build;

import com.talnemex.libtvmediaplayer.verification.network.NetworkTest;

/**
 * Runs the player's network test now, even if one ran lately; its log goes to the error reports.
 */
public class RunPlayerTest implements Command {
    @Override
    public void run(String input) {
        NetworkTest.start(input == null ? "Player test " + Build.MANUFACTURER + " " + Build.MODEL : input, true);
        ConsoleMessage.show("Player test started");
    }
}
