package com.talnemex.utils;

import android.util.Log;

import com.peldavik.kanape.BuildConfig;
import com.talnemex.tools.preferences.BooleanPreference;
import com.talnemex.utils.log.ILogEventsListener;
import com.talnemex.utils.log.ILogger;
import com.talnemex.utils.log.SimpleLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The app's log. The first argument names the tag: a String as is, a Class or any other object by
 * its class's simple name. The remaining parts are joined with no separator; a Throwable part adds
 * its stack trace. Lines go to logcat only while the "log enabled" preference is on (default: debug
 * builds only), and the message is not built otherwise.
 */
public final class LogTv {
    private static final BooleanPreference sEnabled = new BooleanPreference("log_enabled", BuildConfig.DEBUG);
    private static final ILogger[] sLoggers = {new SimpleLogger() {
        @Override
        public void d(String tag, String message) {
            Log.d(tag, message);
        }

        @Override
        public void i(String tag, String message) {
            Log.i(tag, message);
        }

        @Override
        public void e(String tag, String message) {
            Log.e(tag, message);
        }

        @Override
        public void v(String tag, String message) {
            Log.v(tag, message);
        }

        @Override
        public void w(String tag, String message) {
            Log.w(tag, message);
        }
    }};

    private LogTv() {
    }

    public static BooleanPreference getEnabledPreference() {
        return sEnabled;
    }

    public static boolean isLogEnabled() {
        return sEnabled.getValue();
    }

    public static boolean hasActiveLoggers() {
        for (ILogger logger : sLoggers) {
            if (logger.getEventsListener() != null) return true;
        }
        return false;
    }

    public static void d(Object tag, Object... parts) {
        log(Log.DEBUG, tag, parts);
    }

    public static void i(Object tag, Object... parts) {
        log(Log.INFO, tag, parts);
    }

    public static void w(Object tag, Object... parts) {
        log(Log.WARN, tag, parts);
    }

    public static void e(Object tag, Object... parts) {
        log(Log.ERROR, tag, parts);
    }

    /**
     * Runs the command and appends its output, line by line, to builder; a failure to run it is
     * logged and leaves builder as it was.
     */
    public static StringBuilder readProcess(StringBuilder builder, String[] command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    builder.append(line).append('\n');
                }
            } finally {
                process.destroy();
            }
        } catch (IOException e) {
            e("LogTv", e);
        }
        return builder;
    }

    private static void log(int level, Object tag, Object[] parts) {
        String tagText = null;
        String message = null;
        for (ILogger logger : sLoggers) {
            ILogEventsListener listener = logger.getEventsListener();
            if (listener == null) continue;
            if (tagText == null) {
                tagText = tagOf(tag);
                // A lone argument, such as LogTv.e(exception), is also the message.
                message = message(parts == null || parts.length == 0 ? new Object[]{tag} : parts);
            }
            switch (level) {
                case Log.ERROR: listener.e(tagText, message); break;
                case Log.WARN: listener.w(tagText, message); break;
                case Log.INFO: listener.i(tagText, message); break;
                default: listener.d(tagText, message);
            }
        }
    }

    private static String tagOf(Object tag) {
        if (tag instanceof String) return (String) tag;
        if (tag == null) return "null";
        Class<?> cls = tag instanceof Class ? (Class<?>) tag : tag.getClass();
        return cls.getSimpleName().isEmpty() ? cls.getName() : cls.getSimpleName();
    }

    private static String message(Object[] parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            if (part instanceof Throwable) {
                builder.append(part).append('\n').append(Log.getStackTraceString((Throwable) part));
            } else {
                builder.append(part);
            }
        }
        return builder.toString();
    }
}
