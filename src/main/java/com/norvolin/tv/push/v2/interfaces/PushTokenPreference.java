package com.norvolin.tv.push.v2.interfaces;

import com.talnemex.tools.preferences.StringPreference;

/**
 * The last push token registered with the backend; empty until one is.
 */
class PushTokenPreference extends StringPreference {
    PushTokenPreference(String key) {
        super(key);
    }
}
