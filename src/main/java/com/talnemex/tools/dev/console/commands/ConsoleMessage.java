package com.talnemex.tools.dev.console.commands;

import android.widget.Toast;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.utils.LogTv;

/**
 * Shows a command's result to the developer (a toast) and writes it to the log.
 */
final class ConsoleMessage {
    private ConsoleMessage() {
    }

    static void show(String message) {
        LogTv.i("DevConsole", message);
        Toast.makeText(ApplicationBase.getInstance(), message, Toast.LENGTH_LONG).show();
    }
}
