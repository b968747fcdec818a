/*
 * Maps the device's current connection type to an integer code: 0 when there is no application
 * instance or the type is "o", 1 for "w", and 2 for any other value.
 */
package com.talnemex.advertisement.utils;

import com.talnemex.advertisement.NetworkTypeResolver;
import com.talnemex.libapplication.ApplicationBase;
import com.talnemex.libdeviceutils.DeviceIdUtils;

public class AdNetworkTypeResolver extends NetworkTypeResolver {
    @Override
    public int getNetworkType() {
        ApplicationBase app = ApplicationBase.getInstance();
        if (app == null) {
            return 0;
        }
        switch (DeviceIdUtils.getConnectionType(app)) {
            case "o":
                return 0;
            case "w":
                return 1;
            default:
                return 2;
        }
    }
}
