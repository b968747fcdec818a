package com.norvolin.tv.push.v2.interfaces;

/**
 * Registers a new push token with the backend.
 */
public interface PushTokenRegistrationCallback {
    void registerPushToken(String deviceToken);
}
