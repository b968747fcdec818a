package com.talnemex.tools.dev.console.commands;

import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;

/**
 * Sets the player type ("#setp 2"); 0 is Android's MediaPlayer, higher types native players.
 */
public class SwitchPlayer implements Command {
    @Override
    public void run(String input) {
        try {
            int type = Integer.parseInt(input == null ? "" : input.trim());
            if (type >= 0 && PlayerUtils.canChangePlayerType(type)) {
                PlayerUtils.setPlayerType(type);
            }
        } catch (NumberFormatException ignored) {
            // no type given: only show the current one
        }
        ConsoleMessage.show("Player type: " + PlayerUtils.getPlayerType());
    }
}
