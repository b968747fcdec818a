package com.talnemex.tools.dev.menu.options;

import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.tools.dev.R;
import com.talnemex.tools.dev.console.commands.SwitchPlayerInfo;

/**
 * Whether this device has player info; switching runs the "pinfo" console command.
 */
public class PlayerInfoEnabledOption extends EditableBooleanOption {
    public PlayerInfoEnabledOption() {
        super(R.string.dev_menu_player_info);
    }

    @Override
    public boolean getValue() {
        return PlayerUtils.hasPlayerInfo();
    }

    @Override
    public void setValue(boolean value) {
        if (value != getValue()) {
            new SwitchPlayerInfo().run(null);
        }
    }
}
