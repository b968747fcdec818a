package com.talnemex.tools.dev.console;

import androidx.annotation.NonNull;

import com.talnemex.tools.dev.console.commands.Command;

import java.util.HashMap;

/**
 * The main class of the Development Console module. Thought it should be used as a singleton.
 */
public class DevConsole {
    private static final String COMMAND_PREFIX = "#";
    private static final String ARGS_DIVIDER = " ";

    private static DevConsole sInstance;

    private final HashMap<String, Command> mCommands = new HashMap<>();
    private DeprecatedSyntaxHandler mDeprecatedSyntaxHandler = new DeprecatedSyntaxNotifier();

    private DevConsole() {
        // private constructor needed for the singleton pattern
    }

    public static DevConsole getInstance() {
        if (sInstance == null) {
            sInstance = new DevConsole();
        }

        return sInstance;
    }

    /**
     * Passing null turns off the deprecated-syntax fallback, so handleDeprecatedCommand always
     * returns false.
     */
    public DevConsole setDeprecatedSyntaxHandler(DeprecatedSyntaxHandler handler) {
        mDeprecatedSyntaxHandler = handler;
        return this;
    }

    /**
     * Registers provided interactor.
     *
     * @param name     The command name without the prefix.
     * @param interact Interact that will handle the command.
     * @return this
     */
    public DevConsole registerCommand(@NonNull String name, @NonNull Command interact) {
        // Registering a name again replaces the earlier command.
        mCommands.put(name, interact);
        return this;
    }

    /**
     * Process provided raw command line. The command line have to start with
     * {@link com.talnemex.tools.dev.console.DevConsole#COMMAND_PREFIX},
     * have the command name and may have arguments.
     * <p>
     * For the method result to be true, the following steps have to be done:
     * <ul>
     * <li>register interactor for the command at first</li>
     * <li>provided commandLine have to start with COMMAND_PREFIX</li>
     * <li>command name have to match to one among the registered</li>
     * </ul>
     * </p>
     *
     * @param commandLine Raw command line. Should start with {@link com.talnemex.tools.dev.console.DevConsole#COMMAND_PREFIX}.
     * @return True if the command was recognized and processed and false otherwise.
     */
    public boolean processCommand(String commandLine) {
        return processCommand(commandLine, true);
    }

    /**
     * Callers in this package can pass false to skip the deprecated-syntax fallback.
     */
    boolean processCommand(String commandLine, boolean processDeprecated) {
        boolean processed = false;
        // The line needs the prefix plus at least one more character, so a lone "#" is rejected.
        if (commandLine != null && commandLine.startsWith(COMMAND_PREFIX) && commandLine.length() > 1) {
            String rawCommand = commandLine.substring(1);
            String name;
            String arguments = null;
            int index = rawCommand.indexOf(ARGS_DIVIDER);
            // The check is > 0 rather than >= 0. A line like "# foo" has an empty name before the
            // space, so the whole " foo" becomes the name.
            if (index > 0) {
                name = rawCommand.substring(0, index);
                // Everything after the first space goes to the command as one string: "#seturl a
                // b" gives name "seturl" and arguments "a b".
                arguments = rawCommand.substring(index + 1, rawCommand.length());
            } else {
                name = rawCommand;
            }
            // The old form is tried only when no registered command matched. It receives the full
            // line without the prefix, not the split name.
            processed = runCommand(name, arguments) || (processDeprecated && handleDeprecatedCommand(rawCommand));
        }
        return processed;
    }

    /**
     * Calls to {@link #runCommand(String, String)} with null as the parameter's string.
     */
    public boolean runCommand(@NonNull String commandName) {
        return runCommand(commandName, null);
    }

    /**
     * This method provides access to the command's interactors. In fact this method is used by
     * the {@link #processCommand(String)} method.
     *
     * @param commandName Name of the command that should be invoked.
     * @param parameters  String that will be passed to the interactor.
     * @return True if the command was found and invoked and false otherwise.
     */
    public boolean runCommand(@NonNull String commandName, String parameters) {
        Command interact = mCommands.get(commandName);
        if (interact != null) {
            interact.run(parameters);
            return true;
        }

        return false;
    }

    /**
     * Recognizes the old "params#name" form, with an optional trailing "#". For example,
     * "url#seturl#" gives name "seturl" and params "url". The handler is then told the new form
     * "#seturl url". Nothing is run here, only the notice is sent.
     */
    public boolean handleDeprecatedCommand(String commandLine) {
        if (mDeprecatedSyntaxHandler == null) {
            return false;
        }
        String rawCommand;
        if (commandLine.endsWith("#")) {
            rawCommand = commandLine.substring(0, commandLine.length() - 1);
        } else {
            rawCommand = commandLine;
        }
        final int lastCommandPrefixIndex = rawCommand.lastIndexOf("#");
        // Some params must come before the last "#". With no "#" at all, or one only at index 0,
        // the line is not matched.
        if (lastCommandPrefixIndex > 0) {
            String name = rawCommand.substring(lastCommandPrefixIndex + 1, rawCommand.length());
            String params = rawCommand.substring(0, lastCommandPrefixIndex);
            if (mCommands.containsKey(name)) {
                mDeprecatedSyntaxHandler.notifyDeprecated(
                        COMMAND_PREFIX +
                                name +
                                ARGS_DIVIDER +
                                params
                );
                return true;
            }
        }
        return false;
    }
}
