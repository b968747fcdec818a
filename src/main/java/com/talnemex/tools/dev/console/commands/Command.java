package com.talnemex.tools.dev.console.commands;

/**
 * A dev console command; input is the text after the command name, or null when there is none.
 */
public interface Command {
    void run(String input);
}
