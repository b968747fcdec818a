/*
 * Drives local playback of a TalneMexMediaPlayer that renders onto a surface supplied by a
 * PlayerHolder. SurfaceCallback stores the surface, and play posts playInternal to the UI thread.
 * There init has the subclass create a player, wires its listeners and surface, and prepares it
 * asynchronously. onPrepared marks the player prepared and reaches start, which resumes playback
 * only when a player, its prepared flag and a surface are all present. Errors, completion, surface
 * destruction and onPause all reach releaseInternal, which tears the player down, returns the
 * state to idle and recreates the surface. unbindPlayer detaches the player and returns it to the
 * caller.
 */
package com.talnemex.viewmodel.player;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerPreferencesHelper;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils;
import com.talnemex.smartphone.R;
import com.talnemex.utils.LogTv;
import com.talnemex.viewmodel.ViewModelContextDeprecated;
import com.talnemex.widgets.PlayerHolder;

import java.io.IOException;

public abstract class BaseLocalPlayer extends PlayerBase implements IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnCompletionListener,
        IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener,
        IMediaPlayer.OnInfoListener, IMediaPlayer.OnSeekCompleteListener {

    /**
     * Kept only so getScaleController can expose it; nothing else in this class reads it.
     */
    private final ScaleController mScaleController;

    /**
     * Null means no player exists. It is set in onPlayerCreated and cleared in releaseInternal and
     * unbindPlayer, so most methods null-check it first.
     */
    private TalneMexMediaPlayer mPlayer;
    /**
     * Set by SurfaceCallback.onCreated and cleared on onDestroyed. Player creation and start both
     * require it to be non-null.
     */
    private SurfaceAdapterAbstract mSurface;
    protected PlayerHolder mPlayerHolder;
    private final SurfaceCallback mSurfaceCallback = new SurfaceCallback();
    /**
     * Toggled by onResume and onPause and read only through isResumed.
     */
    private boolean mResumed;
    /**
     * True from onPrepared until onReleaseCompleted, and start will not resume playback while it
     * is false.
     */
    private boolean mIsPlayerPrepared;

    protected TalneMexMediaPlayer getPlayer() {
        return mPlayer;
    }

    protected final class SurfaceCallback implements PlayerHolder.PlayerCallback {
        @Override
        public void onCreated(PlayerHolder playerHolder, SurfaceAdapterAbstract surfaceAdapter) {
            LogTv.d(this, "onCreated");
            BaseLocalPlayer.this.mPlayerHolder = playerHolder;
            BaseLocalPlayer.this.mSurface = surfaceAdapter;
            onSurfaceCreated();
        }

        @Override
        public void onSizeChanged(SurfaceAdapterAbstract surfaceAdapter, final int width, final int height) {
            LogTv.d(this, "onSizeChanged");
            onPlayerSizeChanged(width, height);
        }

        @Override
        public void onDestroyed(SurfaceAdapterAbstract surfaceAdapter) {
            // The surface is cleared before the posted release runs, so releaseInternal then skips
            // recreateSurface for the destroyed surface.
            LogTv.d(this, "onDestroyed");
            BaseLocalPlayer.this.mSurface = null;
            release();
        }
    }

    public PlayerHolder.PlayerCallback getSurfaceCallback() {
        return mSurfaceCallback;
    }

    public ScaleController getScaleController() {
        return mScaleController;
    }

    public BaseLocalPlayer(ViewModelContextDeprecated context, PlayerController playerController, ScaleController scaleController) {
        super(context, playerController);
        mScaleController = scaleController;
    }

    protected abstract TalneMexMediaPlayer createPlayerInstance();

    protected void onSurfaceCreated() {
    }

    protected void onPlayerSizeChanged(int width, int height) {
    }

    public void setVolume(float volume) {
        if (mPlayer != null) {
            mPlayer.setVolume(volume, volume);
        }
    }

    @Override
    public int getCurrentPosition() {
        return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mPlayer == null ? 0 : mPlayer.getDuration();
    }

    @Override
    public boolean seekTo(int time) {
        if (mPlayer != null) {
            // Seeks asynchronously and reports true whether or not a player exists.
            mPlayer.seekToAsync(time);
        }
        return true;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public boolean isRemote() {
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        return false;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // Any error tears the player down through the UI-thread release and reports the error as
        // handled.
        LogTv.d(this, "onError", what, extra);
        release();
        return true;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // Completion tears the player down the same way as an error, then sets the timeline's last
        // played position to 0.
        release();
        mPlayerController.getVideoTimeline().setLastPlayedPosition(0);
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        // Skips a prepared callback that arrives after the player reference was already cleared.
        if (mPlayer != null) {
            mIsPlayerPrepared = true;
            onPlayerPreparedInternal();
        }
    }

    protected void onPlayerPreparedInternal() {
        // The bandwidth collector is built only when PlayerUtils reports player info and a native
        // player. It receives the fragment manager and the playerContainer id, and the new
        // instance is not kept here.
        if (PlayerUtils.hasPlayerInfo()
                && PlayerUtils.isNative(mPlayer)) {
            final FragmentActivity activity = getContext().getActivity();
            if (activity != null) {
                new PlayerBandwidthCollector(activity.getSupportFragmentManager(), R.id.playerContainer, mPlayer);
            }
        }
        start();
    }

    protected void onPlayerStarted() {
    }

    protected final void init() {
        // Requires a surface and no current player, so a second call while a player exists does
        // nothing.
        if (!isReadyToCreatePlayer()) {
            return;
        }

        try {
            LogTv.d(this, "init");
            TalneMexMediaPlayer player = createPlayerInstance();
            // A null instance from the subclass leaves the state unchanged and creates nothing.
            if (player != null) {
                onPlayerCreated(player);
                preparePlayer();
            }
        } catch (Throwable tr) {
            // Failures from creation or preparation are logged and not rethrown.
            LogTv.e(this, tr);
        }
    }

    protected void preparePlayer() throws IOException {
        // An instance that reports itself already prepared skips prepareAsync: the surface is
        // re-attached and onPrepared is called directly. If that throws, the player is torn down
        // and init runs again to build a fresh one.
        if (mPlayer.isPrepared()) {
            try {
                mPlayer.onSurfaceChanged();
                onPrepared(mPlayer);
            } catch (Throwable tr) {
                LogTv.e(this, tr);
                releaseInternal();
                init();
            }
        } else {
            // Preparation finishes later through the onPrepared listener. Bandwidth value and
            // limit from preferences are applied right after the request.
            mPlayer.prepareAsync();
            mPlayer.selectBandwidth(
                    PlayerPreferencesHelper.getBandwidthValue(),
                    PlayerPreferencesHelper.getBandwidthLimit());
        }
    }

    /**
     * Listeners and the surface are bound before the player is stored. mSurface must be non-null
     * here, which init guarantees through isReadyToCreatePlayer.
     */
    protected void onPlayerCreated(final TalneMexMediaPlayer player) {
        player.setOnPreparedListener(this);
        player.setOnInfoListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnSeekCompleteListener(this);
        mSurface.setToPlayer(player);
        player.setOnVideoSizeChangedListener(this);
        mPlayer = player;
    }

    protected boolean isReadyToCreatePlayer() {
        return mSurface != null && mPlayer == null;
    }

    @Override
    public void play() {
        final Activity activity = getContext().getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playInternal();
                }
            });
        }
    }

    protected void playInternal() {
        LogTv.d(this, "playInternal");
        // Any state other than idle or playing, including paused, tears down the current player.
        // play then builds a new one instead of resuming.
        if (!getState().isIdle() && !getState().isPlaying()) {
            releaseInternal();
        }

        mPlayerState.setPreparing();
        // Without a surface the state stays preparing and no player is created here.
        if (mPlayerState.isPreparing() && mSurface != null) {
            if (mPlayer == null) {
                init();
            } else {
                start();
            }
        }
    }

    protected void start() {
        LogTv.d(this, "Start player");
        // If preparation has not finished this does nothing, and the later onPrepared call reaches
        // start again.
        if (mPlayer != null
                && mIsPlayerPrepared
                && mSurface != null) {
            startInternal();
        }
    }

    protected void startInternal() {
        // The state becomes playing before the asynchronous resume, and then the onPlayerStarted
        // hook runs.
        mPlayerState.setPlaying();
        mPlayer.resumeAsync();
        onPlayerStarted();
    }

    @Override
    public void pause() {
        // Only a playing player can be paused, and resume below only acts on a paused one.
        if (mPlayer != null && mPlayerState.isPlaying()) {
            mPlayerState.setPaused();
            mPlayer.pause();
        }
    }

    @Override
    public void resume() {
        if (mPlayer != null && mPlayerState.isPaused()) {
            mPlayerState.setPlaying();
            mPlayer.resumeAsync();
        }
    }

    @Override
    public void release() {
        // The teardown is posted to the UI thread, so mPlayer remains set until that runnable
        // runs.
        final Activity activity = getContext().getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    releaseInternal();
                }
            });
        }
    }

    @Override
    public void releaseByUser() {
        release();
    }

    @Override
    public void onResume() {
        mResumed = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        mResumed = false;
        super.onPause();
        // Unlike release, the teardown here is synchronous, so the player is gone when onPause
        // returns.
        releaseInternal();
    }

    public boolean isResumed() {
        return mResumed;
    }

    protected void releaseInternal() {
        LogTv.d(this, "releaseInternal");
        // With no player nothing happens, so repeated release calls have no further effect.
        if (mPlayer != null) {
            // Stop, reset and release each sit in their own try, so a failure in one still lets
            // the later steps run and the reference be cleared.
            try {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                    LogTv.d(BaseLocalPlayer.this, "release(): player.stop() ");
                }
            } catch (Throwable tr) {
                LogTv.e(BaseLocalPlayer.this, tr);
            }
            try {
                mPlayer.reset();
                LogTv.d(BaseLocalPlayer.this, "release(): player.reset() ");
            } catch (Throwable tr) {
                LogTv.e(BaseLocalPlayer.this, tr);
            }
            try {
                mPlayer.release();
                LogTv.d(BaseLocalPlayer.this, "release(): player.release() ");
            } catch (Throwable tr) {
                LogTv.e(BaseLocalPlayer.this, tr);
            }
            // Listeners are detached before the reference is dropped, so callbacks from the
            // released player no longer reach this object.
            unbindPlayerListeners();
            mPlayer = null;

            onReleaseCompleted();
            // The surface is recreated only while it is still attached, which readies it for the
            // next player.
            if (mSurface != null)
                mSurface.recreateSurface(getContext().getActivity());
        }
    }

    protected void onReleaseCompleted() {
        mIsPlayerPrepared = false;
        mPlayerState.setIdle();
    }

    /**
     * Clears every listener set in onPlayerCreated, plus the buffering-update and QOS listeners.
     */
    protected void unbindPlayerListeners() {
        mPlayer.setOnVideoSizeChangedListener(null);
        mPlayer.setOnPreparedListener(null);
        mPlayer.setOnCompletionListener(null);
        mPlayer.setOnSeekCompleteListener(null);
        mPlayer.setOnErrorListener(null);
        mPlayer.setOnInfoListener(null);
        mPlayer.setOnBufferingUpdateListener(null);
        mPlayer.setOnQOSListener(null);
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {

    }

    /**
     * Unbinds current player and returns it
     */
    protected TalneMexMediaPlayer unbindPlayer() {
        // Player types above 1 keep a playing or paused player running for the caller. In every
        // other case a release is posted to the UI thread.
        int playerType = PlayerUtils.getPlayerType();
        if (playerType > 1 && (mPlayerState.isPlaying() || mPlayerState.isPaused())) {
            // Keep the player running
        } else {
            release();
        }

        // The reference is cleared synchronously, so the caller gets the player, or null if none
        // existed, and this object no longer holds it.
        TalneMexMediaPlayer tmp = mPlayer;
        if (mPlayer != null) {
            unbindPlayerListeners();
        }
        mPlayer = null;
        return tmp;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height) {

    }
}
