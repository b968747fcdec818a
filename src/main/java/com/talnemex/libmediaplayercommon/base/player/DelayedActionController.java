package com.talnemex.libmediaplayercommon.base.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Runs posted actions on the main thread after a delay, at most one per period: a newer action
 * replaces one still waiting, so a burst of events gives one run.
 */
public class DelayedActionController {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mDelayMs;
    private final long mPeriodMs;
    private long mLastRunMs;
    private Runnable mPending;

    public DelayedActionController(long delay, long period, TimeUnit unit) {
        mDelayMs = unit.toMillis(delay);
        mPeriodMs = unit.toMillis(period);
        mLastRunMs = -mPeriodMs;
    }

    public synchronized void post(final Runnable action) {
        clearTasks();
        mPending = new Runnable() {
            @Override
            public void run() {
                synchronized (DelayedActionController.this) {
                    mPending = null;
                    mLastRunMs = SystemClock.uptimeMillis();
                }
                action.run();
            }
        };
        final long wait = Math.max(mDelayMs, mLastRunMs + mPeriodMs - SystemClock.uptimeMillis());
        mHandler.postDelayed(mPending, wait);
    }

    public synchronized void clearTasks() {
        if (mPending != null) {
            mHandler.removeCallbacks(mPending);
            mPending = null;
        }
    }
}
