package com.talnemex.tools.dev.menu.options;

import com.talnemex.tools.dev.menu.DevOption;

/**
 * A read-only row; its text is asked for each time the row is shown.
 */
public abstract class TextOption extends DevOption {
    public TextOption(int titleRes) {
        super(titleRes);
    }

    public abstract String getText();

    @Override
    public int getType() {
        return TYPE_TEXT;
    }
}
