/*
 * Shows a one-button alert dialog telling the user which replacement console command to type,
 * hosted by the most recently started activity. When there is no such activity, or it is
 * finishing, the notice is silently dropped.
 */
package com.talnemex.tools.dev.console;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.talnemex.tools.dev.R;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;

public class DeprecatedSyntaxNotifier implements DeprecatedSyntaxHandler {

    @Override
    public void notifyDeprecated(String replaceCommand) {
        Activity activity = LastStartedActivityLink.getActivity();

        if (activity != null && !activity.isFinishing()) {
            String message = activity.getString(R.string.debug_tools_deprecated_console_command_message, replaceCommand);

            new AlertDialog.Builder(activity)
                    .setTitle(R.string.debug_tools_deprecated_console_command_title)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }
}
