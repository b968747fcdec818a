/*
 * Measures elapsed time on the elapsedRealtime clock: start records the moment, getDuration reads
 * the running span, and reset returns that span and then stops the timer, with -1 meaning not
 * running.
 */
package com.talnemex.epg;

import android.os.SystemClock;

public final class DurationTimer {

    public static final long TIME_NOT_SET = -1L;
    private long startTimeMs = TIME_NOT_SET;

    public boolean isRunning() {
        return startTimeMs != TIME_NOT_SET;
    }

    public void start() {
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        startTimeMs = elapsedRealtime;
    }

    public long getDuration() {
        return isRunning() ? SystemClock.elapsedRealtime() - startTimeMs : TIME_NOT_SET;
    }

    public long reset() {
        final long elapsedTime = getDuration();
        startTimeMs = TIME_NOT_SET;
        return elapsedTime;
    }
}
