/*
 * Tracks which controls overlay is shown (none, playback, related list or sleep timer) in one
 * mControlState and derives each bindable visibility from it plus screen lock, maximize,
 * advertisement and remote-player state. Every change goes through setState, which forces playback
 * controls while a remote player is active (except for the related list), notifies bindings and
 * reschedules auto-hide. Auto-hide fires after 10 seconds only for local playback that is playing
 * with controls visible, and does nothing while lockControlsHide is in effect. Callbacks on the
 * controller and its merged state re-notify bindings on any change.
 */
package com.talnemex.viewmodel.player;

import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.Observable;

import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.viewmodel.BaseViewModel;

public class PlayerControls extends BaseViewModel {
    /**
     * Milliseconds, so 10 seconds.
     */
    private static final int HIDE_CONTROLS_DELAY = 10000;

    public static final int CONTROL_HIDDEN = 0;
    public static final int CONTROL_PLAYBACK = 1;
    public static final int CONTROL_RELATED_LIST = 2;
    public static final int CONTROL_SLEEP_TIMER = 4;

    private final PlayerController mPlayerController;
    private int mControlState = CONTROL_PLAYBACK;
    private boolean mIsMaximized = true;
    private boolean mIsFullscreen;
    /**
     * The no-argument Handler uses the Looper of the thread that creates this object.
     */
    private final Handler mHandler = new Handler();
    /**
     * While true, the hide timer still fires but hideByTimeout leaves the controls shown until a
     * later state change re-arms it.
     */
    private boolean mControlsLocked;
    private boolean mIsNextEpisodePromptVisible;

    private final Runnable mHideControls = new Runnable() {
        @Override
        public void run() {
            hideByTimeout();
        }
    };
    /**
     * D-pad down on key-down toggles the controls; other keys and key-up events are left to the
     * view.
     */
    private final View.OnKeyListener mOnKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent keyEvent) {
            if (keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                toggleControlsVisibility();
                return true;
            }
            return false;
        }
    };

    public PlayerControls(PlayerController playerController) {
        super();
        mPlayerController = playerController;
        // Any controller property change re-notifies all bindings, since several getters here read
        // controller state.
        mPlayerController.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                notifyChange();
            }
        });
        // Merged-state changes reschedule auto-hide: entering playing arms the timer, while
        // pausing or going idle cancels it.
        mPlayerController.getState().addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                postHide();
                notifyChange();
            }
        });
    }


    public void setNextEpisodePromptVisible(boolean visible) {
        if (mIsNextEpisodePromptVisible != visible) {
            mIsNextEpisodePromptVisible = visible;
            notifyPropertyChanged(BR.nextEpisodePromptVisible);
        }
    }

    @Bindable
    public boolean getNextEpisodePromptVisible() {
        return mIsNextEpisodePromptVisible;
    }

    @Bindable
    public boolean isMaximized() {
        return mIsMaximized;
    }

    public void setMaximized(boolean maximized) {
        if (mIsMaximized != maximized) {
            mIsMaximized = maximized;
            notifyChange();
            notifyPropertyChanged(BR.maximized);
        }
    }

    @Bindable
    public boolean isFullscreen() {
        return mIsFullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        if (mIsFullscreen != fullscreen) {
            mIsFullscreen = fullscreen;
            // Entering fullscreen hides the controls; leaving it shows playback controls.
            if (fullscreen) {
                hide();
            } else {
                showPlayback();
            }
            notifyPropertyChanged(BR.fullscreen);
        }
    }

    @Bindable
    public View.OnKeyListener getOnKeyListener() {
        return mOnKeyListener;
    }

    @Bindable
    public boolean isToolbarControlsVisible() {
        // An idle player always shows the toolbar controls, regardless of lock, maximize or
        // advertisement.
        return mPlayerController.getState().isIdle() || (mControlState != CONTROL_HIDDEN
                && !mPlayerController.getScreenLocker().isLocked()
                && isMaximized()
                && !mPlayerController.getAdvertisementController().isShowing());
    }

    @Bindable
    public boolean isSleepTimerControlsVisible() {
        return mControlState == CONTROL_SLEEP_TIMER;
    }

    public void setSleepTimerVisible(boolean visible) {
        // Turning the sleep timer off hides all controls rather than returning to playback.
        setState(visible ? CONTROL_SLEEP_TIMER : CONTROL_HIDDEN);
    }

    @Bindable
    public boolean isPlaybackControlsVisible() {
        // With a remote player active, any state but the related list counts as playback, which
        // covers a hidden state stored before that player became active.
        return (mControlState == CONTROL_PLAYBACK || mControlState == CONTROL_SLEEP_TIMER || (mPlayerController.getActivePlayer().isRemote() && mControlState != CONTROL_RELATED_LIST))
                && !mPlayerController.getAdvertisementController().isShowing()
                && !mPlayerController.getScreenLocker().isLocked() && isMaximized();
    }

    @Bindable
    public boolean isRelatedContentVisible() {
        return mControlState == CONTROL_RELATED_LIST;
    }

    public void lockControlsHide() {
        mControlsLocked = true;
    }

    public void unlockControlsHide() {
        mControlsLocked = false;
    }

    public void toggleSleepTimerVisibility() {
        setSleepTimerVisible(!isSleepTimerControlsVisible());
    }

    public void toggleControlsVisibility() {
        if (mPlayerController.getScreenLocker().isLocked()) {
            mPlayerController.getOverlay().setMessage(getString(R.string.unlock_message), PlayerOverlay.LONG_DELAY);
        } else {
            // Checked before setState, so a tap that would reveal hidden controls also dismisses a
            // visible next-episode prompt.
            if (!isPlaybackControlsVisible() && getNextEpisodePromptVisible()) {
                setNextEpisodePromptVisible(false);
            }
            // Example: with the related list open the tap hides everything; with everything hidden
            // it shows playback.
            setState((isPlaybackControlsVisible() || isRelatedContentVisible()) ? CONTROL_HIDDEN : CONTROL_PLAYBACK);
        }
    }

    public void toggleRelatedVisibility() {
        setRelatedContentVisible(!isRelatedContentVisible());
    }

    public void showPlayback() {
        setState(CONTROL_PLAYBACK);
    }

    public void setRelatedContentVisible(boolean visible) {
        // Closing the related list returns to playback, not to hidden.
        setState(visible ? CONTROL_RELATED_LIST : CONTROL_PLAYBACK);
    }

    void hide() {
        setState(CONTROL_HIDDEN);
    }

    void setState(int state) {
        // While remote, every state except the related list becomes playback, so remote controls
        // cannot be hidden or reduced to the sleep timer.
        mControlState = mPlayerController.getActivePlayer().isRemote() && state != CONTROL_RELATED_LIST ? CONTROL_PLAYBACK : state;
        notifyChange();
        postHide();
    }

    /**
     * Always cancels the pending hide and re-arms it only when the conditions hold, so each call
     * restarts the 10-second countdown.
     */
    void postHide() {
        mHandler.removeCallbacks(mHideControls);
        if (!mPlayerController.getState().isIdle() && !mPlayerController.getActivePlayer().isRemote() && mPlayerController.getState().isPlaying() && isPlaybackControlsVisible()) {
            mHandler.postDelayed(mHideControls, HIDE_CONTROLS_DELAY);
        }
    }

    private void hideByTimeout() {
        mHandler.removeCallbacks(mHideControls);
        // Conditions are checked again at fire time, because state may have changed during the
        // delay.
        if (!mPlayerController.getActivePlayer().isRemote() && mPlayerController.getState().isPlaying() && isPlaybackControlsVisible() && !mControlsLocked) {
            setState(CONTROL_HIDDEN);
        }
    }
}
