package com.talnemex.tools.dev.console.commands;

import com.talnemex.libbugsnag.AppBugsnag;
import com.talnemex.libbugsnag.BugsnagBase;

/**
 * Sends a test error report, to check that reports go out with their info; input is its detail.
 */
public class SetBugsnagTestMode implements Command {
    @Override
    public void run(String input) {
        AppBugsnag.bugsnagForceNotify(new Exception("Bugsnag test"), input == null ? "test" : input, BugsnagBase.Severity.INFO);
        ConsoleMessage.show("Test report sent");
    }
}
