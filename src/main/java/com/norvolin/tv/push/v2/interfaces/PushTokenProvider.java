package com.norvolin.tv.push.v2.interfaces;

import rx.Single;

/**
 * Source of the device's push token (the push service's registration).
 */
public interface PushTokenProvider {
    Single<String> getToken();
}
