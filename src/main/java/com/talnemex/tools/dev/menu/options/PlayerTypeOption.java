package com.talnemex.tools.dev.menu.options;

import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.tools.dev.R;
import com.talnemex.tools.dev.console.commands.SwitchPlayer;

/**
 * The player type, set as the "setp" console command does.
 */
public class PlayerTypeOption extends EditableTextOption {
    public PlayerTypeOption() {
        super(R.string.dev_menu_player_type);
    }

    @Override
    public String getValue() {
        return String.valueOf(PlayerUtils.getPlayerType());
    }

    @Override
    public void setValue(String value) {
        new SwitchPlayer().run(value);
    }
}
