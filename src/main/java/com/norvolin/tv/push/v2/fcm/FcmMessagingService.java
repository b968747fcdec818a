package com.norvolin.tv.push.v2.fcm;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvolin.tv.push.v2.interfaces.PushManager;
import com.norvolin.tv.push.v2.interfaces.PushTokenManager;

import java.util.Map;

/**
 * The push service's entry point (Firebase Cloud Messaging): each message's data goes to
 * {@link PushManager#handlePushMessage}, and a new registration token is registered again.
 */
public class FcmMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        Bundle data = new Bundle();
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            data.putString(entry.getKey(), entry.getValue());
        }
        PushManager.getInstance().handlePushMessage(this, data);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        PushTokenManager.getInstance().refreshTokenIfNeeded();
    }
}
