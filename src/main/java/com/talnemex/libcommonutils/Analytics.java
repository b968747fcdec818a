/*
 * Each public method builds an Intent and passes it to send(), which hands it to the shared
 * TvLocalBroadcastManager. Receivers tell the kinds of message apart by the Intent's action and
 * read the data from extras stored under the EXTRA_ keys or under fixed literal keys. Each track
 * method is a fixed category and action pair with an empty label, and all of them go through
 * sendAction.
 */
package com.talnemex.libcommonutils;

import android.content.Intent;
import android.net.Uri;

import com.talnemex.libcommonutils.index.ContentIndex;
import com.talnemex.utils.TvLocalBroadcastManager;

/**
 * Sends analytics as local broadcasts; the trackers (firebaseanalytics, adtrace) register for the
 * actions they report. An event also goes out under its own action name, which per-event trackers
 * listen for ("payment/start", "first launch", ...).
 */
public final class Analytics {
    public static final String ACTION_VIEW = "if_analytics_view";
    /**
     * The view name is not sent as an extra. It travels as the scheme-specific part of a Uri with
     * this scheme, so a receiver reads it from the Intent's data.
     */
    public static final String VIEW_SCHEME = "SCHEME_viewname";
    public static final String ACTION_EVENT = "if_analytics_action";
    public static final String ACTION_LOGIN = "if_analytics_login";
    public static final String ACTION_PUSH_TOKEN = "if_analytics_push_token";
    public static final String ACTION_INDEX = "if_analytics_index";
    public static final String ACTION_ECOMMERCE = "if_analytics_ecommerce";

    public static final String EXTRA_CATEGORY = "cat";
    public static final String EXTRA_ACTION = "act";
    public static final String EXTRA_LABEL = "labl";
    public static final String EXTRA_VALUE = "val";
    public static final String EXTRA_PUSH_TOKEN = "push_token";
    public static final String EXTRA_USER_ID = "user_id";

    private Analytics() {
    }

    public static void sendView(String name) {
        send(new Intent(ACTION_VIEW, Uri.fromParts(VIEW_SCHEME, name, null)));
    }

    public static void sendAction(String category, String action, String label) {
        // Sends 0 as the value, so a receiver cannot tell a missing value from a real 0.
        sendAction(category, action, label, 0L);
    }

    public static void sendAction(String category, String action, String label, long value) {
        Intent event = new Intent(ACTION_EVENT)
                .putExtra(EXTRA_CATEGORY, category)
                .putExtra(EXTRA_ACTION, action)
                .putExtra(EXTRA_LABEL, label)
                .putExtra(EXTRA_VALUE, value);
        send(event);
        // The copy keeps the data and all four extras and changes only the action, while a null or
        // empty action sends just the generic event. For example, trackPlay sends
        // if_analytics_action and then "playback/start", both with category "Player".
        if (action != null && !action.isEmpty()) {
            send(new Intent(event).setAction(action));
        }
    }

    public static void setUserId(String userId) {
        send(new Intent(ACTION_LOGIN).putExtra(EXTRA_USER_ID, userId));
    }

    public static void setPushId(String pushToken) {
        send(new Intent(ACTION_PUSH_TOKEN).putExtra(EXTRA_PUSH_TOKEN, pushToken));
    }

    /**
     * Null (content that is not indexed) sends nothing.
     */
    public static void sendIndex(ContentIndex index) {
        if (index != null) {
            send(new Intent(ACTION_INDEX).putExtra("id", index.id).putExtra("path", index.path)
                    .putExtra("title", index.title));
        }
    }

    public static void sendEcommerceV4(String orderId, String productId, String title, double value,
                                       String currency, String category) {
        // The category uses the same "cat" key as events, while the other fields use literal keys,
        // and the value is sent as a double extra.
        send(new Intent(ACTION_ECOMMERCE).putExtra("order_id", orderId).putExtra("product_id", productId)
                .putExtra("title", title).putExtra("value", value).putExtra("currency", currency)
                .putExtra(EXTRA_CATEGORY, category));
    }

    public static void trackFirstLaunch() {
        sendAction("Application", "first launch", "");
    }

    public static void trackSignUp() {
        sendAction("Authentication", "registration", "");
    }

    public static void trackRequestPassword() {
        sendAction("Authentication", "request password", "");
    }

    public static void trackPlay() {
        sendAction("Player", "playback/start", "");
    }

    public static void trackUnsubscribe() {
        sendAction("subscription", "Unsubscribe", "");
    }

    public static void trackDownload() {
        sendAction("Downloads", "Start offline download", "");
    }

    private static void send(Intent intent) {
        TvLocalBroadcastManager.getInstance().sendBroadcast(intent);
    }
}
