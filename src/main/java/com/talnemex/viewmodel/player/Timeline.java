/*
 * Keeps a playback position, duration and buffered amount for a progress bar, refreshed by a
 * self-rescheduling handler loop while the screen is resumed. Subclasses supply the raw values
 * through the calculate methods. update reads them, filters them through the setters, notifies
 * bindings, and reposts itself at an interval scaled to how much time a few pixels of screen width
 * represent. onResume starts the loop and onPause stops it.
 */
package com.talnemex.viewmodel.player;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ObservableBoolean;

import com.talnemex.libdeviceutils.DisplayUtils;
import com.talnemex.viewmodel.ContextDependentViewModel;
import com.talnemex.viewmodel.ViewModelContextDeprecated;

public abstract class Timeline extends ContextDependentViewModel implements ContextDependentViewModel.LifecycleDependent {
    private static final int IS_FINISHING_PERCENT = 96;
    private static final int UPDATE_INTERVAL_MS = 1000;
    private static final int NO_CONTENT_UPDATE_INTERVAL_MS = 2000;
    private static final int MIN_UPDATE_INTERVAL_MS = UPDATE_INTERVAL_MS / 2;
    private static final int UPDATE_INTERVAL_PX = 4;
    private final int mScreenWidth;
    protected final Handler mHandler;
    protected final Runnable mUpdateCurrentPosition;

    public ObservableBoolean isFinishing = new ObservableBoolean(false);

    protected boolean mResumed;

    private int mDuration;
    private int mCurrentPosition;
    private int mBufferingTime;

    protected Timeline(@NonNull ViewModelContextDeprecated viewContext) {
        super(viewContext);
        // The no-argument Handler binds to the calling thread's looper, so construction has to
        // happen on a looper thread such as the main one.
        mHandler = new Handler();
        mUpdateCurrentPosition = new Runnable() {
            @Override
            public void run() {
                update();
            }
        };

        mScreenWidth = DisplayUtils.getDisplaySize(viewContext.getViewContext()).x;
    }

    @Bindable
    public boolean getIsVisible() {
        return mDuration > 0;
    }

    @Bindable
    public int getDuration() {
        return mDuration;
    }

    @Bindable
    public int getCurrentPosition() {
        if (mDuration > 0) {
            return mCurrentPosition;
        }
        return 0;
    }

    @Bindable
    public int getSecondaryProgress() {
        if (mDuration > 0) {
            final int temp = mCurrentPosition + mBufferingTime;
            // The secondary bar shows position plus buffered time, clamped to the duration.
            return temp <= mDuration ? temp : mDuration;
        }
        return 0;
    }

    @Override
    public void onPause() {
        mResumed = false;
        mHandler.removeCallbacks(mUpdateCurrentPosition);
    }

    @Override
    public void onResume() {
        mResumed = true;
        this.update();
    }

    protected void setDuration(int duration) {
        // A reported -1 is ignored, and the previous duration is kept.
        if (duration != mDuration && duration != -1) {
            mDuration = duration;
        }
    }

    protected void setCurrentPosition(int currentPosition) {
        // Out-of-range positions are dropped and the previous value is kept.
        if (currentPosition >= 0 && currentPosition < mDuration) {
            mCurrentPosition = currentPosition;
        }
    }

    protected void setBufferingTime(int bufferingTime) {
        if (bufferingTime >= 0 && bufferingTime < mDuration) {
            mBufferingTime = bufferingTime;
        }
    }

    public void update() {
        // Removing the pending callback first keeps only one loop running when update is also
        // called from elsewhere.
        mHandler.removeCallbacks(mUpdateCurrentPosition);
        final int duration = calculateDuration();
        if (mDuration > 0) {
            // Uses the values stored by the previous pass, before this pass sets new ones; for
            // example, 96,000 of 100,000 ms gives 96% and sets the flag.
            isFinishing.set(mCurrentPosition * 100 / mDuration >= IS_FINISHING_PERCENT);
        } else {
            isFinishing.set(false);
        }
        setDuration(duration);
        setCurrentPosition(calculateCurrentPosition());
        setBufferingTime(calculateBufferingTime());
        notifyChange();

        if (needScheduleUpdate()) {
            // Milliseconds covered by four pixels: a one-hour duration on a 1080 px screen gives
            // 13,333 and a 1000 ms interval, one minute gives 222 and 500 ms, and zero duration
            // gives 2000 ms.
            int visibleDurationMs = duration * UPDATE_INTERVAL_PX / mScreenWidth;
            // poll more often if current update interval is low (screen size for long duration is low comparative to duration and vice versa)
            int postInterval;
            if (visibleDurationMs <= 0) {
                postInterval = NO_CONTENT_UPDATE_INTERVAL_MS;
            } else if (visibleDurationMs < UPDATE_INTERVAL_MS / 2) {
                postInterval = MIN_UPDATE_INTERVAL_MS;
            } else {
                postInterval = UPDATE_INTERVAL_MS;
            }
            mHandler.postDelayed(mUpdateCurrentPosition, postInterval);
        }
    }

    protected boolean needScheduleUpdate() {
        return mResumed;
    }

    protected int calculateBufferingTime() {
        return 0;
    }

    protected abstract int calculateDuration();

    protected abstract int calculateCurrentPosition();
}
