/*
 * Switches an activity's status bar between a translucent overlay and a solid bar, and reports the
 * status bar height. Both methods act only from Lollipop up; on older versions the first does
 * nothing and the second returns 0.
 */
package com.talnemex.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.talnemex.smartphone.R;

public class StatusBarUtil {
    public static void setStatusBarTranslucent(Activity activity, boolean makeTranslucent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int flags;
            final int color;
            // The current flags are read and changed bit by bit, so unrelated system UI flags are
            // kept.
            int oldFlags = activity.getWindow().getDecorView().getSystemUiVisibility();
            if (makeTranslucent) {
                color = ResourcesCompat.getColor(activity.getResources(), R.color.status_bar_translucent, activity.getTheme());
                // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE
                // keeps the reported insets the same when bars show or hide.
                flags = oldFlags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                color = ResourcesCompat.getColor(activity.getResources(), R.color.status_bar_solid, activity.getTheme());
                flags = oldFlags & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN & ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            activity.getWindow().setStatusBarColor(color);
            activity.getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    public static int getStatusBarHeight(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Looks up the platform dimension by name. A result of 0 means it was not found, and
            // the method then returns 0.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return context.getResources().getDimensionPixelSize(resourceId);
            }
        }

        return 0;
    }
}
