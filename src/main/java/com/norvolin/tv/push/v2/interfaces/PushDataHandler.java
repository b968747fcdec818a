package com.norvolin.tv.push.v2.interfaces;

import android.os.Bundle;

/**
 * Handles the data of a push notification once an activity that may show it is resumed.
 */
public interface PushDataHandler {
    void handlePushData(Bundle data);
}
