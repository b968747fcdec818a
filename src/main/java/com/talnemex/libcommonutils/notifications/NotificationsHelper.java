/*
 * One lazily made singleton hands out NotificationCompat builders bound to a single channel id. On
 * Android 8 and later it first makes sure that channel exists, so notifications built from it have
 * a channel to go to.
 */
package com.talnemex.libcommonutils.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.talnemex.lib.R;

/**
 * Builders on the app's default notification channel, created on first use (Android 8+).
 */
public final class NotificationsHelper {
    public static final String DEFAULT_CHANNEL_ID = "default";
    private static NotificationsHelper sInstance;

    private NotificationsHelper() {
    }

    public static synchronized NotificationsHelper getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationsHelper();
        }
        return sInstance;
    }

    public NotificationCompat.Builder getDefaultBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creation is skipped when the channel already exists, so its name is set only the
            // first time.
            if (manager != null && manager.getNotificationChannel(DEFAULT_CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(DEFAULT_CHANNEL_ID,
                        context.getString(R.string.notifications_default_channel), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        // Below Android 8 the compat builder ignores the channel id.
        return new NotificationCompat.Builder(context, DEFAULT_CHANNEL_ID);
    }
}
