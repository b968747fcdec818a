package com.talnemex.tools.dev.menu.options;

import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.tools.dev.R;
import com.talnemex.tools.dev.console.commands.SwitchPlayerRender;

/**
 * The player render, set as the "prender" console command does.
 */
public class PlayerRenderOption extends EditableTextOption {
    public PlayerRenderOption() {
        super(R.string.dev_menu_player_render);
    }

    @Override
    public String getValue() {
        return String.valueOf(PlayerUtils.getPlayerRender());
    }

    @Override
    public void setValue(String value) {
        new SwitchPlayerRender().run(value);
    }
}
