/*
 * Coordinates video playback across a local player and two remote players (Chromecast and STB),
 * picking which one is active and merging its state with advertisement and stream-loading state
 * into one observable controller state. The constructor builds every sub-model with a
 * back-reference to this controller and subscribes one shared callback to each player's state and
 * to the advertisement controller, so any change reruns updateState. play() posts playInternal to
 * the UI thread, which resumes the player, requests a stream, hands ads over, or starts the active
 * player. Switching players through updateActivePlayer releases a busy old player, drops the
 * stream and replays on the new one.
 */
package com.talnemex.viewmodel.player;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.Observable;

import com.talnemex.analytics.AnalyticsManager;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.utils.LogTv;
import com.talnemex.v3.entities.utils.WatchCompletedEvent;
import com.talnemex.v3.navigation.Router;
import com.talnemex.viewmodel.ContextDependentViewModel;
import com.talnemex.viewmodel.ViewModelContextDeprecated;
import com.talnemex.widgets.PlayerToolbarHolder;

public final class PlayerController extends ContextDependentViewModel {
    private final PlayerContentWrapper mContentController;

    private final LocalPlayer mLocalPlayer;
    @Bindable
    public PlayerBase getActivePlayer() {
        return mActivePlayer;
    }

    @Nullable
    public PlaybackSettingsViewModel getPlaybackSettings() {
        return mPlaybackSettings;
    }

    private final PlaybackSettingsViewModel mPlaybackSettings;
    private final AdvertisementController mAdvertisementController;

    public AdvertisementController getAdvertisementController() {
        return mAdvertisementController;
    }

    public ViewCallbackListeners getListeners() {
        return mViewCallbackListeners;
    }

    private final ViewCallbackListeners mViewCallbackListeners;
    private final VideoTimeline mVideoTimeline;
    private final LiveTimeline mLiveTimeline;
    private final PlayerOverlay mOverlay = new PlayerOverlay();
    private final ChromecastPlayer mChromecastPlayer;
    private final StbPlayer mStbPlayer;
    private final Brightness mBrightnessModel;
    private final Volume mVolumeModel;
    private final ScreenLocker mScreenLocker;
    private final PlayerControls mControls;
    private final OrientationController mOrientationController;
    private final PlayerControllerState mPlayerControllerState;
    private final PlayerToolbarHolder mToolbarHolder;
    /**
     * Set when play() runs before any content exists; onPlayableContentChanged reads and clears
     * it, then starts the content that arrived.
     */
    private boolean mPlayWhenReady;
    /**
     * One reusable runnable lets play() be called from any thread; runOnUiThread runs it at once
     * when already on the UI thread.
     */
    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            playInternal();
        }
    };
    /**
     * Starts as the local player and changes only through setActivePlayer.
     */
    private PlayerBase mActivePlayer;
    /**
     * Becomes true once the merged state reaches playing, so the watch-completed event fires only
     * on a playing-to-idle transition and not for an idle state that never played.
     */
    private boolean mPlaybackStarted;

    /**
     * Focus on a small control reveals the playback controls, unless the related-content list is
     * open, which showing playback would replace.
     */
    private View.OnFocusChangeListener mSmallControlFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus && !mControls.isRelatedContentVisible()) {
                mControls.showPlayback();
            }
        }
    };
    /**
     * Gates both remote players: findActiveRemotePlayer checks it for the STB player as well as
     * for Chromecast.
     */
    private boolean mChromecastEnabled = true;

    /**
     * mPlayerControllerState is created first because PlayerControls subscribes to getState() in
     * its own constructor, and mContentController comes before LiveTimeline, which receives it.
     */
    @UiThread
    public PlayerController(@NonNull final ViewModelContextDeprecated context, @NonNull final Router router, final boolean advertisementEnabled) {
        super(context);
        mPlayerControllerState = new PlayerControllerState();
        mContentController = new PlayerContentWrapper(context, this);
        mLocalPlayer = new LocalPlayer(context, this);
        mActivePlayer = mLocalPlayer;
        mControls = new PlayerControls(this);
        mOrientationController = new OrientationController(context, this);
        mVideoTimeline = new VideoTimeline(context, this);
        mAdvertisementController = new AdvertisementController(context, this, router, advertisementEnabled);
        mLiveTimeline = new LiveTimeline(context, this, mContentController);
        mVolumeModel = new Volume(context, this);
        mBrightnessModel = new Brightness(context, this);
        mScreenLocker = new ScreenLocker(context, this);
        mViewCallbackListeners = new ViewCallbackListeners(context, this);
        mChromecastPlayer = new ChromecastPlayer(context, this);
        mStbPlayer = new StbPlayer(context, this);
        // Requires the activity layout to contain the player toolbar view; it is looked up only
        // once, here.
        mToolbarHolder = new PlayerToolbarHolder((Toolbar) context.getActivity().findViewById(R.id.playerToolbar), this);
        mPlaybackSettings = new PlaybackSettingsViewModel(context, mToolbarHolder, this);

        // The next-episode prompt follows the timeline's finishing flag only while a next episode
        // is available; otherwise the prompt keeps its last value.
        mVideoTimeline.isFinishing.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (mContentController.nextEpisodeAvailable.get()) {
                    mControls.setNextEpisodePromptVisible(mVideoTimeline.isFinishing.get());
                }
            }
        });
        // Timelines are refreshed on any controls change while playback controls are visible, so
        // the bar shows current positions when it appears.
        mControls.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                if (mControls.isPlaybackControlsVisible()) {
                    mVideoTimeline.update();
                    mLiveTimeline.update();
                }
            }
        });
        // A content change may switch between live and recorded, so the bindable timeline is
        // re-announced.
        mContentController.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                notifyPropertyChanged(BR.timeline);
            }
        });

        // A single callback is shared by all four sources; each of their changes recomputes the
        // merged state.
        Observable.OnPropertyChangedCallback onPropertyChangedCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                updateState();
            }
        };
        mLocalPlayer.getState().addOnPropertyChangedCallback(onPropertyChangedCallback);
        mAdvertisementController.addOnPropertyChangedCallback(onPropertyChangedCallback);
        mChromecastPlayer.getState().addOnPropertyChangedCallback(onPropertyChangedCallback);
        mStbPlayer.getState().addOnPropertyChangedCallback(onPropertyChangedCallback);
        // Selects a remote player right away if one is already connected and enabled.
        updateActivePlayer();
    }

    public LocalPlayer getLocalPlayer() {
        return mLocalPlayer;
    }

    public VideoTimeline getVideoTimeline() {
        return mVideoTimeline;
    }

    public LiveTimeline getLiveTimeline() {
        return mLiveTimeline;
    }

    public PlayerOverlay getOverlay() {
        return mOverlay;
    }

    public Brightness getBrightnessModel() {
        return mBrightnessModel;
    }

    public Volume getVolumeModel() {
        return mVolumeModel;
    }

    public ScreenLocker getScreenLocker() {
        return mScreenLocker;
    }

    public PlayerControls getControls() {
        return mControls;
    }

    public PlayerContentWrapper getContent() {
        return mContentController;
    }

    public OrientationController getOrientationController() {
        return mOrientationController;
    }

    @NonNull
    public PlayerToolbarHolder getToolbarHolder() {
        return mToolbarHolder;
    }

    public IPlayerState getState() {
        return mPlayerControllerState;
    }

    @Bindable
    public Timeline getTimeline() {
        // Live content uses LiveTimeline; everything else uses VideoTimeline.
        return getContent().isLive() ? mLiveTimeline : mVideoTimeline;
    }

    public ChromecastPlayer getChromecastPlayer() {
        return mChromecastPlayer;
    }

    public void play() {
        LogTv.d(this, "play");
        getContext().getActivity().runOnUiThread(mPlayRunnable);
    }

    public void pause() {
        getActivePlayer().pause();
    }

    public void resume() {
        getActivePlayer().resume();
    }

    public void stop() {
        // Stopping uses releaseByUser, unlike the internal switches in playInternal and
        // setActivePlayer, which call release.
        getActivePlayer().releaseByUser();
    }

    public View.OnFocusChangeListener getSmallControlFocusListener() {
        return mSmallControlFocusListener;
    }

    public void onSeekComplete() {
        mVideoTimeline.onSeekComplete();
        mLiveTimeline.onSeekComplete();
    }

    @UiThread
    private void playInternal() {
        // With no content yet, the request is only recorded in mPlayWhenReady; the content that
        // arrives next is played.
        if (!getContent().isNotNull()) {
            mPlayWhenReady = true;
            return;
        } else {
            mPlayWhenReady = false;
        }

        // The player is re-selected first, so a remote device connected since the last call
        // receives this request.
        updateActivePlayer();

        String contentId = mContentController.getId();
        // The same content is already on the active player and paused, so it is only resumed.
        if (TextUtils.equals(mActivePlayer.getContentId(), contentId)
                && getActivePlayer().getState().isPaused()) {
            LogTv.d(this, "try resume player");
            getActivePlayer().resume();
        } else {
            // Otherwise the current playback is released, unless the player is idle, before
            // starting again.
            if (!mActivePlayer.getState().isIdle()) {
                mActivePlayer.release();
            }
            // Without a stream, only a load is requested, telling the loader whether the target is
            // remote; this call does not start playback.
            if (!mContentController.hasStream()) {
                mContentController.loadStream(mActivePlayer.isRemote());
            } else {
                // Ads are handed over once per content id; the advertisement controller keeps the
                // last id it handled.
                final boolean alreadyHandled = TextUtils.equals(
                        mAdvertisementController.getLastHandledContentId(),
                        contentId);
                if (!alreadyHandled) {
                    mAdvertisementController.onStreamLoaded(contentId, mContentController.getStream().getAds());
                }

                // alreadyHandled was computed before onStreamLoaded, so the first call for a
                // content never starts the player, even with no ads. Example: the first play() for
                // id X passes the ads and returns; a later play() for X, with content playback
                // allowed, resumes or plays.
                final boolean isAdvertisementHandled = alreadyHandled
                        && mAdvertisementController.getState().getContentPlaybackAllowed();
                if (isAdvertisementHandled) {
                    if (getActivePlayer().getState().isPaused()) {
                        getActivePlayer().resume();
                    } else {
                        getActivePlayer().play();
                    }
                }
            }
        }
    }

    /**
     * A connected and enabled remote player wins; the local player is the fallback.
     */
    public void updateActivePlayer() {
        PlayerBase activePlayer = findActiveRemotePlayer();
        if (activePlayer == null) {
            setActivePlayer(mLocalPlayer);
        } else {
            setActivePlayer(activePlayer);
        }
    }

    public void setChromecastEnabled(boolean enabled) {
        mChromecastEnabled = enabled;
    }

    public Boolean getChromecastEnabled() {
        return mChromecastEnabled;
    }

    /**
     * Chromecast is checked first, so when both devices are connected Chromecast is chosen.
     */
    private PlayerBase findActiveRemotePlayer() {
        if (mChromecastPlayer.isConnected() && mChromecastEnabled) {
            return mChromecastPlayer;
        }
        if (mStbPlayer.isConnected() && mChromecastEnabled) {
            return mStbPlayer;
        }
        return null;
    }

    /**
     * Does nothing when the player is unchanged. If the old player was busy, its playback is
     * released and the stream dropped, since loadStream depends on whether the player is remote;
     * play() then posts playInternal, which loads a stream for the new player.
     */
    private void setActivePlayer(PlayerBase player) {
        final PlayerBase oldPlayer = mActivePlayer;
        if (oldPlayer != player) {
            mActivePlayer = player;
            if (!oldPlayer.getState().isIdle()) {
                oldPlayer.release();
                getContent().cleanStream();
                play();
            }
            updateState();
            notifyPropertyChanged(BR.activePlayer);
        }
    }

    /**
     * First match wins, in priority order: advertisement showing, ad loading that blocks content,
     * stream loading, then the active player's own state. If nothing matches, the previous state
     * stays. Example: a paused player while a stream loads gives preparing.
     */
    private void updateState() {
        if (mAdvertisementController.isShowing()) {
            mPlayerControllerState.setAdvertisement();
        } else if (mAdvertisementController.isLoading() && !mAdvertisementController.getContentPlaybackAllowed()) {
            mPlayerControllerState.setPreparing();
        } else if (mContentController.isStreamLoading()) {
            mPlayerControllerState.setPreparing();
        } else if (getActivePlayer().getState().isIdle()) {
            mPlayerControllerState.setIdle();
        } else if (getActivePlayer().getState().isPaused()) {
            mPlayerControllerState.setPaused();
        } else if (getActivePlayer().getState().isPlaying()) {
            mPlayerControllerState.setPlaying();
        } else if (getActivePlayer().getState().isPreparing()) {
            mPlayerControllerState.setPreparing();
        }
        // Must follow the state selection, because every setState call clears the buffering flag.
        if (getActivePlayer().getState().isBuffering()) {
            mPlayerControllerState.setBuffering();
        }

        // Send watch completed event for player playback stopped case
        if (mPlayerControllerState.isPlaying()) {
            mPlaybackStarted = true;
        } else if (mPlayerControllerState.isIdle() && mPlaybackStarted) {
            mPlaybackStarted = false;
            WatchCompletedEvent.INSTANCE.sendEvent();
        }

        // Analytics receives the idle flag on every update, not only on changes.
        AnalyticsManager.INSTANCE.setPlayerState(mPlayerControllerState.isIdle());
    }

    /**
     * Resets everything tied to the old content: advertisements, local playback, remote players,
     * the related list and the last played position.
     */
    public void onPlayableContentChanged() {
        final boolean playWhenReady = mPlayWhenReady;
        mPlayWhenReady = false;
        getAdvertisementController().onSourceChanged();
        getLocalPlayer().releaseByUser();
        getChromecastPlayer().onContentChanged();
        mStbPlayer.onContentChanged();
        getControls().setRelatedContentVisible(false);
        // New content starts from position 0 on the video timeline.
        getVideoTimeline().setLastPlayedPosition(0);
        // A play() asked for before there was content starts the content that arrived.
        if (playWhenReady && getContent().isNotNull()) {
            play();
        }
    }
}
