/*
 * Drives seeking on the video progress bar, both for dragging the bar and for holding the backward
 * or forward buttons, on top of the polling in Timeline. At most one seek is sent to the active
 * player at a time. seek() only calls doSeekTo after the previous seek completed, and targets
 * requested in between wait in mPendingSeekPosition until onSeekComplete picks them up. While a
 * drag or rewind runs, the bar shows the tracked target, the controls are kept from hiding, and
 * stopTrackingTouch finishes with any final seek, resumes a paused player and clears the message.
 */
package com.talnemex.viewmodel.player;

import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.databinding.Observable;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.SeekBarBindingAdapter;

import com.talnemex.utils.LogTv;
import com.talnemex.viewmodel.ViewModelContextDeprecated;

public class VideoTimeline extends Timeline {
    public static final int SEEK_INTERVAL = 10000;
    public static final int INTERVAL_ACCELERATE = 5000;
    public static final int MAX_SEEK_INTERVAL = 30000;
    /**
     * Negative markers for mPendingSeekPosition, since real targets are never negative: none
     * pending, finish the drag once the running seek completes, or continue rewinding with the
     * next step.
     */
    private static final int PENDING_SEEK_NON = -1;
    private static final int PENDING_SEEK_STOP = -2;
    private static final int PENDING_SEEK_INTERVAL = -3;

    private RewindingHandler mRewindingHandler;
    private final PlayerController mPlayerController;
    private final ObservableField<String> mMessage;
    /**
     * False while a seek sent to the player has not yet reported completion.
     */
    private boolean mIsSeekCompleted;
    /**
     * True while the tracked position has not been sent by an accepted seek, so stopTrackingTouch
     * must still seek to it.
     */
    private boolean mIsNeedFinalSeek;
    private int mPendingSeekPosition;
    /**
     * Target shown on the bar during a drag or rewind, or -1 when none is known yet.
     */
    private int mSeekTrackingPosition;
    private boolean mIsSeekTrackingInProgress;
    private boolean mIsDragSeek;
    private int mLastPlayedPosition;

    public final SeekBarBindingAdapter.OnProgressChanged playerSeekListener = new SeekBarBindingAdapter.OnProgressChanged() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                int seekProgress = getSeekProgress(progress);
                mSeekTrackingPosition = seekProgress;
                setMessage(DateUtils.formatElapsedTime(seekProgress / 1000));

                // the first change after the touch started only marks the drag,
                // later changes pause the player and seek to the specified position.
                mPendingSeekPosition = seekProgress;
                if (!mIsDragSeek) {
                    mIsDragSeek = true;
                } else {
                    mPlayerController.getActivePlayer().pause();
                    seek();
                }
            }
        }
    };

    public final SeekBarBindingAdapter.OnStartTrackingTouch playerSeekStartTouchListener = new SeekBarBindingAdapter.OnStartTrackingTouch() {
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Resets the seek state for a new drag; mIsNeedFinalSeek starts true so that a single
            // progress change, which only marks the drag, is still sought to on release.
            mIsSeekTrackingInProgress = true;
            mIsSeekCompleted = true;
            mIsDragSeek = false;
            mIsNeedFinalSeek = true;
            mSeekTrackingPosition = mPendingSeekPosition = PENDING_SEEK_NON;
            mPlayerController.getControls().lockControlsHide();
            setBufferingTime(0);
            notifyChange();
        }
    };

    public final SeekBarBindingAdapter.OnStopTrackingTouch playerSeekStopTouchListener = new SeekBarBindingAdapter.OnStopTrackingTouch() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            VideoTimeline.this.stopTrackingTouch();
        }
    };

    public final View.OnTouchListener onBackwardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return onTouchRewinding(view, motionEvent, -SEEK_INTERVAL);
        }
    };

    public final View.OnTouchListener onForwardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            return onTouchRewinding(view, motionEvent, SEEK_INTERVAL);
        }
    };

    public VideoTimeline(@NonNull ViewModelContextDeprecated viewContext, @NonNull PlayerController playerController) {
        super(viewContext);

        mRewindingHandler = new RewindingHandler();
        mMessage = new ObservableField<>();
        mPlayerController = playerController;

        // Any change of the player state triggers an immediate refresh, which also restarts or
        // stops polling as needed.
        playerController.getState().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                VideoTimeline.this.update();
            }
        });
    }

    public void onSeekComplete() {
        mIsSeekCompleted = true;
        // Handles whatever was queued while the seek ran: a new target, a deferred end of drag, or
        // the next rewind step.
        if (mPendingSeekPosition >= 0) {
            // continue drugging, if player was drugged between start seek and seek complete
            seek();
        } else if (mPendingSeekPosition == PENDING_SEEK_STOP) {
            mPendingSeekPosition = PENDING_SEEK_NON;
            final int currentPosition = calculateCurrentPosition();
            int diff = Math.abs(currentPosition - mSeekTrackingPosition);
            int duration = calculateDuration();
            // Example: with a 600,000 ms duration, a tracked 300,000 and a landing at 260,000,
            // diff is 40,000, above 10,000 and 6% of the duration, so a final seek to the tracked
            // position is made.
            if (duration > 0 && diff > SEEK_INTERVAL && (diff * 100 / duration > 5)) {
                mIsNeedFinalSeek = true;
            }
            stopTrackingTouch();
        } else if (mPendingSeekPosition == PENDING_SEEK_INTERVAL) {
            mHandler.post(mRewindingHandler);
        }
        update();
    }

    @Override
    public int getCurrentPosition() {
        // While tracking, the bar shows the target rather than the player's reported position.
        if (mIsSeekTrackingInProgress && mSeekTrackingPosition >= 0) {
            return mSeekTrackingPosition;
        }
        return super.getCurrentPosition();
    }

    public ObservableField<String> getMessage() {
        return mMessage;
    }

    protected void seekToProgress(int progress) {
        mSeekTrackingPosition = progress;
        mPendingSeekPosition = progress;
        seek();
    }

    protected void setMessage(String message) {
        mMessage.set(message);
    }

    protected boolean doSeekTo(int seek) {
        return mPlayerController.getActivePlayer().seekTo(seek);
    }

    private void stopTrackingTouch() {
        LogTv.d(this, "stopTrackingTouch",
                mIsNeedFinalSeek,
                mIsSeekCompleted,
                mPendingSeekPosition,
                mSeekTrackingPosition);

        // A seek is still running and no final one is due, so finishing waits for onSeekComplete.
        if (!mIsNeedFinalSeek && !mIsSeekCompleted) {
            mPendingSeekPosition = PENDING_SEEK_STOP;
            return;
        }
        if (mIsNeedFinalSeek && mSeekTrackingPosition >= 0) {
            mIsNeedFinalSeek = false;
            // An accepted final seek defers the rest until its completion, when onSeekComplete
            // checks how far the player landed from the target.
            if (doSeekTo(mSeekTrackingPosition)) {
                mPendingSeekPosition = PENDING_SEEK_STOP;
                return;
            }
        }
        if (mPlayerController.getActivePlayer().getState().isPaused()) {
            mPlayerController.getActivePlayer().resume();
        }
        mIsSeekTrackingInProgress = false;
        mPlayerController.getControls().unlockControlsHide();
        setMessage("");
        notifyChange();
    }

    protected PlayerController getPlayerController() {
        return mPlayerController;
    }

    protected boolean onTouchRewinding(View view, MotionEvent motionEvent, int seekInterval) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            view.setPressed(true);
            mPlayerController.getControls().lockControlsHide();
            mPlayerController.getActivePlayer().pause();
            // Marking the previous seek as completed lets the first step's seek be sent
            // immediately.
            mIsSeekCompleted = true;
            // Restarts the step sequence from the player's current position and runs the first
            // step at once; later steps are posted from onSeekComplete.
            mRewindingHandler.setInterval(seekInterval, true/*accelerate*/);
            mRewindingHandler.run();
            return true;
        }
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            view.setPressed(false);
            mHandler.removeCallbacks(mRewindingHandler);
            // A remote player keeps the last stepped target; otherwise the player's own position
            // becomes the final target.
            mSeekTrackingPosition = mPlayerController.getActivePlayer().isRemote() ? mSeekTrackingPosition : calculateCurrentPosition();
            mPendingSeekPosition = PENDING_SEEK_NON;
            stopTrackingTouch();
            return true;
        }
        return false;
    }

    private void seek() {
        if (mIsSeekCompleted) {
            LogTv.d(this, "seek", mPendingSeekPosition, mSeekTrackingPosition);
            // If the player refuses the seek, the flags and pending position stay as they are, so
            // a later call retries it.
            if (doSeekTo(mPendingSeekPosition)) {
                mIsSeekCompleted = false;
                mIsNeedFinalSeek = false;
                mPendingSeekPosition = PENDING_SEEK_NON;
            }
        }
    }

    @NonNull
    private String getRelativeSeekMessage(int relative) {
        int progress = Math.abs(relative) / 1000;
        // Live content always gets a minus sign; for example, relative 30,000 ms for non-live
        // content gives +00:30.
        return (mPlayerController.getContent().isLive() || relative <= 0 ? "-" : "+") + DateUtils.formatElapsedTime(progress);
    }
    @Override
    protected int calculateDuration() {
        return mPlayerController.getActivePlayer().getDuration();
    }

    @Override
    protected int calculateCurrentPosition() {
        return mPlayerController.getActivePlayer().getCurrentPosition();
    }

    @Override
    protected boolean needScheduleUpdate() {
        return super.needScheduleUpdate() && isPlayerStateForUpdate() && getIsVisible();
    }

    @Override
    protected int calculateBufferingTime() {
        return mPlayerController.getActivePlayer().getBufferingTime();
    }

    protected boolean isPlayerStateForUpdate() {
        return mPlayerController.getState().isPlaying() || mPlayerController.getState().isPaused();
    }

    @Override
    protected void setCurrentPosition(int currentPosition) {
        super.setCurrentPosition(currentPosition);
        // Records any positive position, even one the base setter rejected as out of range; zero
        // is ignored.
        if (currentPosition > 0) {
            mLastPlayedPosition = currentPosition;
        }
    }

    public void setLastPlayedPosition(int lastPlayedPosition) {
        mLastPlayedPosition = lastPlayedPosition;
    }

    public int getLastPlayedPosition() {
        return mLastPlayedPosition;
    }

    protected int getSeekProgress(int seekBarValue) {
        return seekBarValue;
    }

    /**
     * Performs one step of a held backward or forward button per run, accumulating a target in
     * mSeekTime rather than reading the player's position each time.
     */
    final class RewindingHandler implements Runnable {
        private int mSeekTime;
        private int mSeekStartTime;
        private int mSeekInterval;
        private boolean mAccelerate;
        private long mStartTime;

        public void setInterval(int seekInterval, boolean accelerate) {
            mSeekInterval = seekInterval;
            mAccelerate = accelerate;
            mStartTime = System.currentTimeMillis();
            mSeekStartTime = calculateCurrentPosition();
            mSeekTime = mSeekStartTime;
            mSeekTrackingPosition = mSeekTime;
        }

        @Override
        public void run() {
            long now = System.currentTimeMillis();
            long timeFromStart = now - mStartTime;
            // After four seconds of holding, each step grows by 5,000 ms up to 30,000: 10,000
            // becomes 15,000, then 20,000, then 25,000, and then stays at 30,000.
            if (mAccelerate && timeFromStart > 4000) {
                if (mSeekInterval > 0) {
                    mSeekInterval += INTERVAL_ACCELERATE;
                    if (mSeekInterval > MAX_SEEK_INTERVAL) {
                        mSeekInterval = MAX_SEEK_INTERVAL;
                    }
                } else {
                    mSeekInterval -= INTERVAL_ACCELERATE;
                    if (mSeekInterval < -MAX_SEEK_INTERVAL) {
                        mSeekInterval = -MAX_SEEK_INTERVAL;
                    }
                }
            }
            mSeekTime += mSeekInterval;
            int seekDiff = mSeekTime - mSeekStartTime;
            // seek only while the target position stays within the content
            if (mSeekTime >= 0 && mSeekTime < calculateDuration()) {
                setMessage(getRelativeSeekMessage(seekDiff));
                mPendingSeekPosition = mSeekTime;
                mSeekTrackingPosition = mSeekTime;
                seek();
                // Marking the step after seek() lets onSeekComplete post the next step; if the
                // seek could not be sent yet, this target is dropped and the next completion still
                // continues from it plus another interval.
                mPendingSeekPosition = PENDING_SEEK_INTERVAL;
            }
        }
    }
}
