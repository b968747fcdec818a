package com.norvolin.tv.push.v2.interfaces;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.talnemex.baselib.app.AbstractActivityLifecycleCallbacks;
import com.talnemex.libcommonutils.Analytics;
import com.talnemex.libcommonutils.notifications.NotificationsHelper;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.lifecycle.ActivityLifecycleCompat;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manager class for application push notifications messages.
 * This class receives push messages via {@link PushManager#handlePushMessage(Context, Bundle)} method call
 * and shows a notification that launches the application.
 *
 * The launched activity is called with {@link PushManager#KEY_PUSH_DATA_BUNDLE} in its intent extras.
 * Activities registered with {@link PushManager#registerPushDataHandlingActivity(Class)} pass this data
 * to the {@link PushDataHandler} set on this push manager when they are resumed.
 * {@link PushManager#registerActivityLifecycleCallback(Application)} has to be called for this tracking to work.
 */
public class PushManager {

    private static final String NOTIFICATION = "notification";
    /**
     * This key is read from the push bundle first. Failing that, it is read inside the JSON string
     * stored under NOTIFICATION.
     */
    private static final String MESSAGE = "message";

    private static final String RECEIVED = "received";
    private static final String OPENED = "opened";

    /**
     * A fixed id means each new push replaces the previous notification instead of adding another.
     */
    private static final int NOTIFICATION_SIGN = 369366801;

    private static final String KEY_PUSH_DATA_BUNDLE = "key_push_data_bundle";

    private static PushManager sInstance;
    /**
     * This holds only the latest opened push. A newer one overwrites an older one that was not yet
     * handled.
     */
    private Bundle mPendingPushData;
    private PushDataHandler mPushDataHandler;
    private HashSet<Class<? extends Activity>> mHandlingActivities = new HashSet<>();

    private PushManager() {
    }

    public static PushManager getInstance() {
        if (sInstance == null)
            sInstance = new PushManager();
        return sInstance;
    }

    public void registerActivityLifecycleCallback(Application application) {
        ActivityLifecycleCompat.registerActivityLifecycleCallbacks(application, new ActivityTracker());
    }

    public void setPushDataHandler(PushDataHandler pushDataHandler) {
        mPushDataHandler = pushDataHandler;
    }

    public void registerPushDataHandlingActivity(Class<? extends Activity> activity) {
        mHandlingActivities.add(activity);
    }

    // Shows a notification for push data that contains a message
    public void handlePushMessage(Context context, Bundle data) {
        // Nothing is shown when neither key yields a message.
        String pushMessage = getMessageFromData(data);
        if (pushMessage != null)
            handlePushMessage(context, data, pushMessage);
    }

    private void handlePushMessage(Context context, Bundle pushData, @NonNull String pushMessage) {
        LogTv.d(this, "Push message handled:", pushMessage);

        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // CLEAR_TOP without SINGLE_TOP finishes an existing launch activity and creates it again,
        // so the push data is read on its creation. NEW_TASK is needed because the context may not
        // be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(KEY_PUSH_DATA_BUNDLE, pushData);

        NotificationCompat.Builder notificationBuilder = NotificationsHelper.getInstance().getDefaultBuilder(context)
                .setSmallIcon(R.drawable.push_notification_icon)
                .setContentTitle(context.getText(R.string.push_notification_title))
                .setContentText(pushMessage)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(context, R.color.push_notification_color))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(pushMessage))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setContentIntent(PendingIntent.getActivity(context, 0,
                        intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null)
            notificationManager.notify(NOTIFICATION_SIGN, notificationBuilder.build());
        Analytics.sendAction("Push", RECEIVED, pushMessage, 0L);
    }

    private static class ActivityTracker extends AbstractActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            super.onActivityCreated(activity, savedInstanceState);
            // Push data is read only when an activity is created; the notification's intent
            // re-creates the launch activity rather than reusing it.
            Intent intent = activity.getIntent();
            if (savedInstanceState == null && intent != null) {
                Bundle pushBundle = intent.getBundleExtra(KEY_PUSH_DATA_BUNDLE);
                if (pushBundle != null) {
                    Analytics.sendAction("Push", OPENED, getAnalyticsLabel(pushBundle), 0L);
                    PushManager.getInstance().savePendingPushData(pushBundle);
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Delivery waits for a resume, so the handler runs only once a registered activity is
            // in front. Until then the data stays pending.
            PushManager.getInstance().tryHandlePendingPushData(activity);
        }
    }

    private static String getAnalyticsLabel(Bundle pushData) {
        return getMessageFromData(pushData);
    }

    private static String getMessageFromData(Bundle pushData) {
        // A top-level message wins over the one inside the notification JSON.
        String messageFromData = pushData.getString(MESSAGE);
        return messageFromData != null ? messageFromData : getMessageFromNotification(pushData);
    }

    private static String getMessageFromNotification(Bundle pushData) {
        String messageFromNotification = pushData.getString(NOTIFICATION);
        if (!TextUtils.isEmpty(messageFromNotification)) {
            try {
                // For example, notification = {"message":"Hi"} gives "Hi". A missing key or
                // invalid JSON is logged, and null is returned.
                return new JSONObject(messageFromNotification).getString(MESSAGE);
            } catch (JSONException e) {
                LogTv.e(e);
            }
        }
        return null;
    }

    private void tryHandlePendingPushData(Activity activity) {
        // All four conditions must hold. Otherwise the data stays pending for a later resume.
        if (activity != null
            && mPushDataHandler != null
            && mPendingPushData != null
            && mHandlingActivities.contains(activity.getClass())) {
            mPushDataHandler.handlePushData(mPendingPushData);
            // Clearing after the handler runs delivers each push once.
            mPendingPushData = null;
        }
    }

    private void savePendingPushData(@NonNull Bundle pushData) {
        mPendingPushData = pushData;
    }
}
