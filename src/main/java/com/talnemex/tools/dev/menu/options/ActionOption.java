package com.talnemex.tools.dev.menu.options;

import com.talnemex.tools.dev.menu.DevOption;

/**
 * A row that runs an action when clicked.
 */
public abstract class ActionOption extends DevOption {
    public ActionOption(int titleRes) {
        super(titleRes);
    }

    public abstract void run();

    @Override
    public int getType() {
        return TYPE_ACTION;
    }
}
