/*
 * Forwards each device token received on push registration to Analytics.setPushId.
 */
package com.talnemex.utils;

import com.norvolin.tv.push.v2.interfaces.PushTokenRegistrationCallback;
import com.talnemex.libcommonutils.Analytics;

public class PushTokenRegistrationCallbackImpl implements PushTokenRegistrationCallback {

    @Override
    public void registerPushToken(String deviceToken) {
        Analytics.setPushId(deviceToken);
    }
}
