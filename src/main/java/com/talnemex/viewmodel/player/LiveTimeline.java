/*
 * Drives a seek bar for live channels. Outside timeshift, position and duration come from the
 * current program event, with the device clock corrected by an offset from the Ntp service. When
 * the player reports a timeshift window, the bar instead measures how far playback is behind live.
 * The constructor subscribes to event changes and fetches the clock offset. update() refreshes the
 * stored window, which isTimeshiftEnabled reads to choose between these two modes.
 */
package com.talnemex.viewmodel.player;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.Observable;

import com.talnemex.api.Ntp;
import com.talnemex.app.TvApplication;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.SuppressErrorSubscriber;
import com.talnemex.viewmodel.ViewModelContextDeprecated;

public class LiveTimeline extends VideoTimeline {

    public static final int TIMESHIFT_SEEK_INTERVAL = 30000;
    /**
     * Playback up to 20000 ms behind live still counts as live: getTimeshift shows "-- : --" and
     * isTimeshiftActive returns false.
     */
    public static final int TIMESHIFT_LIVE_INTERVAL = 20000;

    private final CurrentEvent mCurrentEvent;
    private PlayerContentWrapper mContentController;
    private int mTimeShiftWindow;
    /**
     * Stays 0 until the Ntp offset arrives; errors are suppressed, so on failure the raw device
     * clock is used.
     */
    private long mTimeOffset;

    public LiveTimeline(@NonNull ViewModelContextDeprecated context, PlayerController playerController, PlayerContentWrapper contentController) {
        super(context, playerController);

        mContentController = contentController;
        mCurrentEvent = contentController.getCurrentEvent();
        mCurrentEvent.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                onCurrentEventChanged();
            }
        });

        Ntp.Companion.getInstance(TvApplication.Companion.getInstance()).getTimeOffset()
                .subscribe(new SuppressErrorSubscriber<Long>() {
                    @Override
                    public void call(Long timeOffset) {
                        mTimeOffset = timeOffset;
                        LogTv.d(LiveTimeline.this, "time offset - ", mTimeOffset);
                    }
                });
    }

    private void onCurrentEventChanged() {
        super.update();
        calculateDuration();
    }

    @Override
    public void update() {
        // For non-live content this returns early, so mTimeShiftWindow keeps its last value.
        if (!mContentController.isLive()) {
            return;
        }
        super.update();
        if (mResumed) {
            // Stored raw from the base class, e.g. -3600000 for a one-hour window;
            // calculateDuration negates it.
            mTimeShiftWindow = super.calculateDuration();
            notifyChange();
        }
    }

    @Bindable
    public String getTimeshift() {
        if (isTimeshiftEnabled()) {
            int position = getCurrentPosition();
            // The position is read as milliseconds behind live: 15000 becomes 0 and shows "-- :
            // --", while 45000 shows "- 0:00:45".
            long timeshift = position > TIMESHIFT_LIVE_INTERVAL ? position : 0;
            return formatTimeshift(timeshift);
        } else {
            return "";
        }
    }

    @Override
    protected boolean onTouchRewinding(View view, MotionEvent event, int interval) {
        // The bar counts backwards from live, so the interval's sign is flipped before the base
        // class handles it.
        return super.onTouchRewinding(view, event, -interval);
    }

    @Override
    protected int getSeekProgress(int progress) {
        // Mirrors progress against the duration, e.g. duration 600000 and progress 150000 give
        // 450000.
        return getDuration() - progress;
    }

    @Bindable
    public boolean isTimeshiftActive() {
        return isTimeshiftEnabled() && getCurrentPosition() > TIMESHIFT_LIVE_INTERVAL;
    }

    // The timeshift window is reported by the base timeline as a negative duration
    @Bindable
    public boolean isTimeshiftEnabled() {
        return mTimeShiftWindow < -1;
    }

    public CurrentEvent getCurrentEvent() {
        return mCurrentEvent;
    }

    public int getCurrentEventDuration() {
        return (int) (mCurrentEvent.getEndTime() - mCurrentEvent.getStartTime());
    }

    public int getCurrentEventPosition() {
        // Time elapsed since the event started, using the offset-corrected clock. In timeshift,
        // the distance behind live is subtracted from it.
        final int position = (int) (System.currentTimeMillis() - mCurrentEvent.getStartTime() - mTimeOffset);
        return isTimeshiftEnabled() ? position - getCurrentPosition() : position;
    }

    public int getTimeShiftOffset() {
        if (isTimeshiftEnabled()) {
            return getCurrentPosition();
        }

        return 0;
    }

    @Override
    protected int calculateCurrentPosition() {
        // A start time of 0 or less is treated as having no event data, so the base position is
        // used.
        if (!isTimeshiftEnabled() && mCurrentEvent.getStartTime() > 0) {
            return getCurrentEventPosition();
        }

        return super.calculateCurrentPosition();
    }

    @Override
    protected int calculateDuration() {
        if (isTimeshiftEnabled()) {
            final int duration = super.calculateDuration();
            // A window of -3600000 gives a duration of 3600000. Values of -1 or above give 0.
            return duration < -1 ? -duration : 0;
        }

        return getCurrentEventDuration();
    }

    @Override
    protected boolean isPlayerStateForUpdate() {
        return super.isPlayerStateForUpdate() ||
                isTimeshiftEnabled() && getPlayerController().getState().isPaused() && getPlayerController().getControls().isPlaybackControlsVisible();
    }

    public final View.OnClickListener onLiveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            seekToProgress(0);
        }
    };

    public final View.OnTouchListener onTimeshiftSeekTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Passes -30000, which onTouchRewinding negates again, so the base class receives
            // +30000.
            return onTouchRewinding(v, event, -TIMESHIFT_SEEK_INTERVAL);
        }
    };

    private static String formatTimeshift(long timeshift) {
        if (timeshift == 0) {
            return "-- : --";
        }
        final long seconds = timeshift / 1000;
        final long sec = seconds % 60;
        final long min = seconds / 60 % 60;
        // Hours wrap at 24. For example, 3723000 ms is 3723 seconds, which formats as "- 1:02:03".
        final long hours = seconds / 3600 % 24;
        return String.format("- %d:%02d:%02d", hours, min, sec);
    }
}
