package com.talnemex.tools.dev.console.commands;

import android.content.Intent;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.utils.LogTv;

/**
 * Sends the app's log (logcat dump) through a share chooser; input, if any, becomes the subject.
 */
public class SendLog implements Command {
    @Override
    public void run(String input) {
        String log = LogTv.readProcess(new StringBuilder(), new String[]{"logcat", "-d", "-v", "time"}).toString();
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, input == null ? "Log" : input)
                .putExtra(Intent.EXTRA_TEXT, log);
        ApplicationBase.getInstance().startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
