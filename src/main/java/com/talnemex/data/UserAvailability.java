package com.talnemex.data;

/**
 * available is false when the phone number is already registered.
 */
public class UserAvailability {
    private boolean available;

    public boolean isAvailable() {
        return available;
    }
}
