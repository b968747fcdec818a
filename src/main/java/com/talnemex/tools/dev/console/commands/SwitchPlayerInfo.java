package com.talnemex.tools.dev.console.commands;

import com.talnemex.libmediaplayercommon.base.player.info.PlayerInfo;
import com.talnemex.libmediaplayercommon.base.player.info.PlayerInfoPreferenceUpdater;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;

/**
 * Drops this device's player info when it has some, otherwise downloads it again from the player
 * filters.
 */
public class SwitchPlayerInfo implements Command {
    @Override
    public void run(String input) {
        if (PlayerUtils.hasPlayerInfo()) {
            PlayerUtils.setPlayerInfo(null);
            ConsoleMessage.show("Player info off");
        } else {
            PlayerInfo.getInstance().getPlayerExtras(true).subscribe(new PlayerInfoPreferenceUpdater());
            ConsoleMessage.show("Player info requested");
        }
    }
}
