/*
 * Shows the settings screen and grants overlay (draw over other apps) permission on request.
 * requestOverlayPermission stores a callback and either calls it at once or opens the system
 * permission screen. onActivityResult then checks the permission again and calls the callback only
 * if it was granted.
 */
package com.talnemex.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.talnemex.smartphone.R;
import com.talnemex.utils.LogTv;

public class SettingsActivity extends BaseToolbarActivity {
    private static final int OVERLAY_PERMISSION_REQ_CODE = 1234;
    private OverlayPermissionCallback overlayPermissionCallback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings);
        setContentView(R.layout.settings_activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is ignored. Settings.canDrawOverlays is checked again instead, and a denial
        // simply calls nothing.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Settings.canDrawOverlays(this)) {
            if (overlayPermissionCallback != null) {
                overlayPermissionCallback.onOverlayPermissionGranted();
            }
        }
    }

    public void requestOverlayPermission(OverlayPermissionCallback callback) {
        overlayPermissionCallback = callback;
        // Below API 23 the permission is not requested at runtime, so the callback fires
        // immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
            if (overlayPermissionCallback != null) {
                overlayPermissionCallback.onOverlayPermissionGranted();
            }
        } else {
            // The package URI opens the system overlay screen for this app.
            Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));

            try {
                startActivityForResult(myIntent, OVERLAY_PERMISSION_REQ_CODE);
            } catch (ActivityNotFoundException e) {
                // If no activity can handle the intent, the error is only logged and the callback
                // is never called.
                LogTv.e(this, e);
            }
        }
    }

    public interface OverlayPermissionCallback {
        void onOverlayPermissionGranted();
    }
}
