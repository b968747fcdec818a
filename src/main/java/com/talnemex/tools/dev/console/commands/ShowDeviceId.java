package com.talnemex.tools.dev.console.commands;

import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libdeviceutils.DeviceIdUtils;

/**
 * Shows the device id the app sends to the server.
 */
public class ShowDeviceId implements Command {
    @Override
    public void run(String input) {
        ConsoleMessage.show("Device id: " + DeviceIdUtils.getDeviceId(ApplicationBase.getInstance()));
    }
}
