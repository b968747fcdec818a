package com.talnemex.tools.dev.console.commands;

import com.google.gson.JsonObject;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;

/**
 * Sets the player render in this device's player info: the given number, or without one the other
 * of default surface (0) and texture (1).
 */
public class SwitchPlayerRender implements Command {
    @Override
    public void run(String input) {
        int render = PlayerUtils.getPlayerRender() == 0 ? 1 : 0;
        try {
            render = Integer.parseInt(input == null ? "" : input.trim());
        } catch (NumberFormatException ignored) {
            // no render given: switch
        }
        JsonObject info = PlayerUtils.getPlayerInfo();
        info.addProperty("player_render", render);
        PlayerUtils.setPlayerInfo(info);
        ConsoleMessage.show("Player render: " + PlayerUtils.getPlayerRender());
    }
}
