package com.talnemex.data;

/**
 * A device linked to the user's account.
 */
public class UserDeviceData {
    private String id;
    private String name;
    private DeviceData device;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public DeviceData getDevice() {
        return device;
    }
}
