package com.talnemex.tools.dev.console;

/**
 * Told when a command was typed in the old "params#name#" form; gets the line in the new form.
 */
public interface DeprecatedSyntaxHandler {
    void notifyDeprecated(String replaceCommand);
}
