/*
 * Holds one playback state integer plus a buffering flag and exposes them as bindable checks.
 * Every state setter goes through setState, which clears buffering, so setBuffering must be called
 * after it. In PlayerControllerState, entering playing from another state reports a play to
 * analytics.
 */
package com.talnemex.viewmodel.player;

import androidx.databinding.Bindable;

import com.talnemex.libcommonutils.Analytics;
import com.talnemex.utils.LogTv;
import com.talnemex.viewmodel.BaseViewModel;

public class PlayerState extends BaseViewModel implements IPlayerState {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;

    protected int mState = STATE_IDLE;
    protected boolean mBuffering = false;

    @Override
    @Bindable
    public boolean isIdle() {
        return mState == STATE_IDLE;
    }

    @Override
    @Bindable
    public boolean isPreparing() {
        return mState == STATE_PREPARING;
    }

    @Override
    @Bindable
    public boolean isPrepared() {
        // Playing and paused count as prepared; idle and preparing do not.
        return mState == STATE_PLAYING || mState == STATE_PAUSED;
    }

    @Override
    @Bindable
    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    @Override
    @Bindable
    public boolean isPaused() {
        return mState == STATE_PAUSED;
    }

    @Override
    @Bindable
    public boolean isBuffering() {
        return mBuffering;
    }

    public void setIdle() {
        setState(STATE_IDLE);
    }

    public void setPlaying() {
        setState(STATE_PLAYING);
    }

    public void setPaused() {
        setState(STATE_PAUSED);
    }

    public void setPreparing() {
        setState(STATE_PREPARING);
    }

    public void setBuffering() {
        mBuffering = true;
        notifyChange();
    }

    public void setState(int state) {
        LogTv.d(this, "Set player playbackState ", state);
        mBuffering = false;
        // Only PlayerControllerState instances report, and only on entering playing, so repeated
        // setPlaying calls while already playing are not counted.
        if (state == STATE_PLAYING && mState != STATE_PLAYING && this instanceof PlayerControllerState) {
            Analytics.trackPlay();
        }
        mState = state;
        notifyChange();
    }
}
