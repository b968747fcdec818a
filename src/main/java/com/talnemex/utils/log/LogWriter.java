/*
 * Keeps the latest 1024 log events in memory as a ring buffer and renders them as text. Each level
 * method records a timestamped LogEvent in the slot given by a running index masked to the
 * capacity, overwriting the oldest entry once the buffer is full. appendLogs writes a header, then
 * walks every slot starting at the next write position, which holds the oldest entry, so the
 * output is chronological. New events are dropped while the dump runs.
 */
package com.talnemex.utils.log;

import android.os.Process;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class LogWriter implements ILogEventsListener {

    /**
     * One formatter per thread, because SimpleDateFormat keeps mutable state; the pattern constant
     * is a compile-time String, so declaring it below still works.
     */
    private final static ThreadLocal<SimpleDateFormat> DATE_FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            final SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT_TEMPLATE_WITH_SECONDS, Locale.US);
            df.setTimeZone(TimeZone.getDefault());
            return df;
        }
    };
    private static final String DATE_FORMAT_TEMPLATE_WITH_SECONDS = "MM-dd' 'HH:mm:ss.SSS";
    /**
     * Must stay a power of two for the index mask: 2^10 = 1024, mask 1023.
     */
    private static final int CAPACITY = (int) Math.pow(2, 10);

    private final LogEvent[] mEvents;
    private int mCurrentIndex;
    private boolean mWriteLogsDisable;
    private Date mDate = new Date();
    private final String mPid = "(" + Process.myPid() + "): ";
    private int mCapacityMask;

    public LogWriter() {
        mEvents = new LogEvent[CAPACITY];
        mCapacityMask = CAPACITY - 1;
        // With a fixed capacity of 1024 this starts false; appendLogs also uses it to pause
        // writes.
        mWriteLogsDisable = CAPACITY <= 0;
    }

    @Override
    public void d(final String tag, final String message) {
        addEvent(Log.DEBUG, tag, message);
    }

    @Override
    public void i(final String tag, final String message) {
        addEvent(Log.INFO, tag, message);
    }

    @Override
    public void e(final String tag, final String message) {
        addEvent(Log.ERROR, tag, message);
    }

    @Override
    public void v(String tag, String message) {
        addEvent(Log.VERBOSE, tag, message);
    }

    @Override
    public void w(String tag, String message) {
        addEvent(Log.WARN, tag, message);
    }

    public StringBuilder appendLogs(StringBuilder builder) {
        appendHeader(builder);

        // Any event logged while the buffer is being read is discarded, not queued.
        mWriteLogsDisable = true;
        // Example: with mCurrentIndex=1030, indices 1030..2053 map to slots 6..1023 and then 0..5;
        // slot 6 holds the oldest event (index 6) and slot 5 the newest (index 1029).
        for (int i = mCurrentIndex, size = mCurrentIndex + CAPACITY; i < size; i++) {
            appendLogEvent(mEvents[i & mCapacityMask], builder);
        }
        mWriteLogsDisable = false;

        return builder;
    }

    private StringBuilder appendLogEvent(LogEvent event, StringBuilder builder) {
        // Slots not yet written are null and produce no output.
        if (event == null) {
            return builder;
        }

        // One Date instance is reused for formatting; each line reads like "MM-dd HH:mm:ss.SSS
        // D/tag(pid): message".
        mDate.setTime(event.timestamp);
        builder.append(DATE_FORMATTER.get().format(mDate));
        builder.append(" ");
        builder.append(getTypeString(event.type));
        builder.append(event.tag == null ? "NULL" : event.tag);
        builder.append(mPid);
        builder.append(event.message == null ? "NULL" : event.message);
        builder.append("\n");
        return builder;
    }

    private StringBuilder appendHeader(StringBuilder builder) {
        builder.append("\n\n");
        builder.append("===================================\n\n");
        builder.append("\n=============");
        builder.append("Log Writer");
        builder.append("============\n\n");
        builder.append("\n===================================\n");
        builder.append("\n");
        return builder;
    }

    private void addEvent(int type, String tag, String message) {
        if (mWriteLogsDisable) {
            return;
        }

        final LogEvent event = new LogEvent(System.currentTimeMillis(), type, tag, message);
        // Masking keeps the slot within 0..1023 for any int index, negative values included.
        mEvents[mCurrentIndex++ & mCapacityMask] = event;
    }

    private static String getTypeString(int type) {
        switch (type) {
            case Log.DEBUG:
                return "D/";
            case Log.INFO:
                return "I/";
            case Log.ERROR:
                return "E/";
            case Log.VERBOSE:
                return "V/";
            case Log.WARN:
                return "W/";
            default:
                // Any level outside the five used above is labelled "WTF/".
                return "WTF/";
        }
    }

    private static final class LogEvent {
        private final long timestamp;
        private final int type;
        private final String tag;
        private final String message;

        public LogEvent(long timestamp, int type, String tag, String message) {
            this.timestamp = timestamp;
            this.type = type;
            this.tag = tag;
            this.message = message;
        }
    }
}
