package com.talnemex.libbugsnag;

import android.util.Log;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's error reports (handled errors), written to the log with the registered providers' info.
 * A plain notify reports each distinct error (throwable text and detail) once per process; a forced
 * notify reports every time.
 */
public final class AppBugsnag extends BugsnagBase {
    private static final String TAG = "AppBugsnag";
    private static final List<BeforeNotifyInfoProvider> sProviders = new CopyOnWriteArrayList<>();
    private static final Set<String> sReported = new HashSet<>();

    private AppBugsnag() {
    }

    public static void addProvider(BeforeNotifyInfoProvider provider) {
        sProviders.add(provider);
    }

    public static void bugsnagNotify(Throwable throwable, String detail) {
        bugsnagNotify(throwable, detail, Severity.ERROR);
    }

    public static void bugsnagNotify(Throwable throwable, String detail, Severity severity) {
        synchronized (sReported) {
            if (!sReported.add(throwable + "\n" + detail)) {
                return;
            }
        }
        bugsnagForceNotify(throwable, detail, severity);
    }

    public static void bugsnagForceNotify(Throwable throwable, String detail, Severity severity) {
        StringBuilder report = new StringBuilder(String.valueOf(severity)).append(": ").append(detail);
        for (BeforeNotifyInfoProvider provider : sProviders) {
            report.append("\n  ").append(provider.getKey()).append(" = ").append(provider.getValue());
        }
        int priority = severity == Severity.INFO ? Log.INFO : severity == Severity.WARNING ? Log.WARN : Log.ERROR;
        Log.println(priority, TAG, report.append('\n').append(Log.getStackTraceString(throwable)).toString());
    }
}
