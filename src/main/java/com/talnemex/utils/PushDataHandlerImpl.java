/*
 * Handles incoming push payloads by reading an "action" JSON string and acting on it in the last
 * started activity. Action parses the optional message, link and type fields. Without a message,
 * the action runs at once; with one, an alert dialog shows the message and, if the action has both
 * a type and a link, offers OK to run it. A "deeplink" type is logged to analytics and launched
 * through the deep-link router, and a "browser" type opens a VIEW intent.
 */
package com.talnemex.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.norvolin.tv.push.v2.interfaces.PushDataHandler;
import com.talnemex.analytics.AnalyticsManager;
import com.talnemex.deeplink.Deeplink;
import com.talnemex.libbugsnag.AppBugsnag;
import com.talnemex.smartphone.R;
import com.talnemex.utils.lifecycle.LastStartedActivityLink;
import com.talnemex.v3.navigation.RouterImpl;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDataHandlerImpl implements PushDataHandler {
    private static class Action {
        private String message;
        private String link;
        private String type;

        /**
         * Missing keys and malformed JSON leave the fields null. Parse errors are logged rather
         * than thrown.
         */
        Action(String actionJsonData) {
            try {
                final JSONObject json = new JSONObject(actionJsonData);
                if (json.has("message")) {
                    message = json.getString("message");
                }
                if (json.has("link")) {
                    link = json.getString("link");
                }
                if (json.has("type")) {
                    type = json.getString("type");
                }
            } catch (JSONException e) {
                LogTv.e(e);
            }
        }
    }

    @Override
    public void handlePushData(Bundle data) {
        final Activity currentActivity = LastStartedActivityLink.getActivity();
        // No dialog or action appears when there is no started activity, no data, or an empty
        // "action" string.
        if (currentActivity != null && data != null) {
            final String actionJson = data.getString("action");
            if (!TextUtils.isEmpty(actionJson)) {
                showDialog(currentActivity, new Action(actionJson));
            }
        }
    }

    private void showDialog(final Activity activity, final Action action) {
        try {
            if (TextUtils.isEmpty(action.message)) {
                doAction(activity, action);
            } else {
                createDialog(activity, action).show();
            }
        } catch (Throwable throwable) {
            // Any failure while building, showing or running the action is reported to AppBugsnag
            // instead of propagating.
            AppBugsnag.bugsnagNotify(throwable, null);
        }
    }

    private AlertDialog createDialog(final Activity activity, final Action action) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(action.message)
                .setTitle(R.string.app_name);

        if (hasActions(action)) {
            // With a runnable action, Cancel dismisses and OK runs it. Without one, a single OK
            // button only dismisses the dialog.
            builder.setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(activity.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doAction(activity, action);
                        }
                    });
        } else {
            builder.setNegativeButton(activity.getString(android.R.string.ok), null);
        }

        return builder.create();
    }

    private boolean hasActions(Action action) {
        // Both type and link must be non-empty; other types that pass this check are silently
        // ignored by doAction.
        return action != null && !TextUtils.isEmpty(action.type) && !TextUtils.isEmpty(action.link);
    }

    private void doAction(Activity activity, Action action) {
        if (!hasActions(action)) {
            return;
        }

        if ("deeplink".equals(action.type)) {
            final Uri uri = Uri.parse(action.link);
            AnalyticsManager.sendEventWithAppUri("Deeplink", "push", uri);
            Deeplink.INSTANCE.launch(uri, new RouterImpl(activity));
        } else if ("browser".equals(action.type)) {
            activity.startActivity(createBrowserIntent(action.link));
        }
    }

    private static Intent createBrowserIntent(final String link) {
        String url = link;
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

}
