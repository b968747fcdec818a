/*
 * Receives shared text or links through ACTION_SEND, extracts the first http link, and forwards it
 * to a set-top box through StbSession without showing any UI. Links that contain the web content
 * domain are first rewritten into the app's deep link scheme. setVisibilityState turns this
 * component on or off through PackageManager.
 */
package com.talnemex.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.talnemex.app.TvApplication;
import com.talnemex.libtvdeeplink.R;
import com.talnemex.smartphone.features.mediaroute.StbSession;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.WebContentLink;

public class SendToSTBActivity extends AppCompatActivity {

    private static final String TAG = "SendToSTBActivity";

    private String mUri;

    public SendToSTBActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All work happens before super.onCreate, and the activity finishes right away without
        // setting any content.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        mUri = null;
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            mUri = extractUri(intent);
            LogTv.i(TAG, "Uri:", String.valueOf(mUri));
            if (mUri != null) {
                int beginUri = mUri.indexOf(WebContentLink.INSTANCE.getDomain());
                if (beginUri >= 0) {
                    mUri = TvApplication.Companion.getInstance().getString(R.string.deeplink_scheme) + ":/" + mUri.substring(beginUri + WebContentLink.INSTANCE.getDomain().length());
                }
                StbSession.Companion.sendToSTB(mUri);
            }
        }
        super.onCreate(savedInstanceState);
        finish();
    }

    public static void setVisibilityState(boolean show) {
        LogTv.i(TAG, "setVisibilityState:", show);
        try {
            ComponentName componentName = new ComponentName(TvApplication.Companion.getInstance(), SendToSTBActivity.class);
            PackageManager pm = TvApplication.Companion.getInstance().getPackageManager();
            // DONT_KILL_APP keeps the running process alive while the component state changes. Any
            // failure is only logged.
            pm.setComponentEnabledSetting(componentName, show ?
                            PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                            : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    PackageManager.DONT_KILL_APP);

        } catch (Throwable e) {
            LogTv.e(TAG, e.toString());
        }
    }

    public static String extractUri(Intent intent) {
        LogTv.i(TAG, "Intent:", intent);
        // EXTRA_TEXT is the fallback. On Jelly Bean and later, the first ClipData item's URI, or
        // failing that its text, replaces it.
        String uri = intent.getStringExtra(Intent.EXTRA_TEXT);
        LogTv.d(TAG, "Intent extras:", intent.getExtras());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && intent.getClipData() != null && intent.getClipData().getItemCount() > 0) {
            String extractedUri = null;
            if (intent.getClipData().getItemAt(0).getUri() != null) {
                extractedUri = intent.getClipData().getItemAt(0).getUri().toString();
            } else if (intent.getClipData().getItemAt(0).getText() != null) {
                extractedUri = intent.getClipData().getItemAt(0).getText().toString();
            }
            if (extractedUri != null) {
                uri = extractedUri;
            }
        }
        if (uri != null) {
            int indexOfHttp = uri.indexOf("http");
            if (indexOfHttp >= 0) {
                uri = uri.substring(indexOfHttp);
                int index1 = uri.indexOf(")");
                if (index1 > 0) {
                    uri = uri.substring(0, index1);
                } else {
                    int index2 = uri.indexOf(" ");
                    if (index2 > 0) {
                        uri = uri.substring(0, index2);
                    }
                }
            } else {
                uri = null;
            }
        }
        return uri;
    }
}
