package com.talnemex.libcommonutils;

import android.content.Context;
import android.content.Intent;
import android.os.Process;

public final class RestartHelper {
    private RestartHelper() {
    }

    /**
     * Starts the launcher activity in a fresh task and ends this process, so everything is built anew
     * (e.g. after a language change).
     */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        Process.killProcess(Process.myPid());
    }
}
