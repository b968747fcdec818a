/*
 * Console command that opens the system settings screen from the application context, which needs
 * FLAG_ACTIVITY_NEW_TASK because no activity starts it; the input is ignored.
 */
package com.talnemex.tools.dev.console.commands;

import android.content.Intent;
import android.provider.Settings;

import com.talnemex.libapplication.ApplicationBase;

/**
 * Opens the device's system settings.
 */
public class OpenSettings implements Command {
    @Override
    public void run(String input) {
        ApplicationBase.getInstance().startActivity(new Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
