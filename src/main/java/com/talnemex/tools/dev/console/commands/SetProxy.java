package com.talnemex.tools.dev.console.commands;

import com.google.gson.JsonObject;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;

/**
 * Sets the player's proxy "host:port" in this device's player info; no input removes it.
 */
public class SetProxy implements Command {
    @Override
    public void run(String input) {
        JsonObject info = PlayerUtils.getPlayerInfo();
        if (input == null || input.trim().isEmpty()) {
            info.remove("proxy");
        } else {
            info.addProperty("proxy", input.trim());
        }
        PlayerUtils.setPlayerInfo(info);
        ConsoleMessage.show("Proxy: " + (input == null ? "none" : input.trim()));
    }
}
