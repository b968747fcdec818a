package com.talnemex.utils.log;

/**
 * Receives every log line as tag and message, one method per android.util.Log level.
 */
public interface ILogEventsListener {
    void d(String tag, String message);

    void i(String tag, String message);

    void e(String tag, String message);

    void v(String tag, String message);

    void w(String tag, String message);
}
