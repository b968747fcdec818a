/*
 * Console command that turns on the dev menu preference, shows a confirmation message and opens
 * the menu; the input is ignored.
 */
package com.talnemex.tools.dev.console.commands;

import com.talnemex.tools.dev.menu.DevMenu;

/**
 * Enables the dev menu, then opens it.
 */
public class EnableDevMenuCommand implements Command {
    @Override
    public void run(String input) {
        DevMenu.getInstance().getPreferenceEnabled().setValue(true);
        ConsoleMessage.show("Dev menu enabled");
        DevMenu.getInstance().show();
    }
}
