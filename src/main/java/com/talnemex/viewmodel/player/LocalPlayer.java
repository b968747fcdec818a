/*
 * Runs local playback of one content item and can hand the running player over to a floating HUD,
 * either on request or when the screen pauses. The player controller supplies content, overlay,
 * timeline, controls and the playback-settings presenter. Base-class hooks (player created,
 * prepared, info, error, QOS) feed tracks, buffering time and watch statistics into them. One info
 * code sets mNeedRestartStream and reloads the stream; while it is set, playInternal points the
 * existing player at the new source and releaseInternal keeps the player. mPlayWhenResume and
 * mHudWhenResume carry intent across pause and resume, and mPlayWhenResume is also saved in the
 * instance-state bundle.
 */
package com.talnemex.viewmodel.player;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;

import com.norvolin.tv.vote.PlayerWatchListener;
import com.talnemex.analytics.AnalyticsManager;
import com.talnemex.app.Page;
import com.talnemex.app.TvApplication;
import com.talnemex.connectivity.ConnectionManager;
import com.talnemex.connectivity.ConnectionStatus;
import com.talnemex.heartbeat.HeartbeatService;
import com.talnemex.libcommonutils.PreferenceUtil;
import com.talnemex.libcommonutils.ThreadUtils;
import com.talnemex.libhud.HudContext;
import com.talnemex.libhud.HudPlayer;
import com.talnemex.libmediaplayercommon.MediaPlayerCreationHelper;
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.IMediaPlayerSettings;
import com.talnemex.libmediaplayercommon.base.player.IviStreamSource;
import com.talnemex.libmediaplayercommon.base.player.PlayerQOS;
import com.talnemex.libmediaplayercommon.base.player.TalneMexMediaPlayer;
import com.talnemex.libmediaplayercommon.base.player.StreamSource;
import com.talnemex.libmediaplayercommon.base.player.utils.PlayerPreferencesHelper;
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener;
import com.talnemex.smartphone.BR;
import com.talnemex.smartphone.R;
import com.talnemex.smartphone.features.downloads.DownloadsManager;
import com.talnemex.utils.LogTv;
import com.talnemex.utils.PlayerAnalyticsCreator;
import com.talnemex.v3.entities.stream.StreamLoader;
import com.talnemex.v3.items.PlayableContent;
import com.talnemex.v3.items.StreamItem;
import com.talnemex.v3.presenter.PlaybackSettingsPresenter;
import com.talnemex.viewmodel.ContextDependentViewModel;
import com.talnemex.viewmodel.ViewModelContextDeprecated;
import com.talnemex.widgets.IImageBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscription;
import rx.functions.Action1;

public final class LocalPlayer extends BaseLocalPlayer implements SleepTimer.Callback,
        ContextDependentViewModel.StateSavable, PlayerQOS.IMediaPlayerQOSListener {
    /**
     * Error code that onError retries by reloading the stream, like -1004 and -2003, instead of
     * releasing the player.
     */
    private static final int PLAYER_ERROR_HTTP_401 = -3401;
    private OverlayPermissionCallback mOverlayPermissionCallback;
    /**
     * Only the setter changes this flag; isHudAvailable also needs a live player whose type is not
     * 10.
     */
    private boolean mHudAvailable = true;
    /**
     * True when onResume should call play. onPause sets it from the playing or preparing state,
     * and showHUD sets it before the handoff. onResume clears it, and it is saved under
     * "force_start".
     */
    private boolean mPlayWhenResume;
    /**
     * Set when showHUD runs while not resumed, so that onResume shows the HUD instead of resuming
     * local playback.
     */
    private boolean mHudWhenResume;
    /**
     * Captured in onPlayerCreated from the controller's content. It is returned by getContentId
     * and compared in getHasAudioProcessing.
     */
    private String mPlayingContentId;
    /**
     * While true, playInternal swaps the source on the current player and releaseInternal returns
     * without releasing.
     */
    private boolean mNeedRestartStream = false;
    /**
     * Buffer length in ms. QOS notifications and an info code overwrite it, and each accepted seek
     * resets it to 0.
     */
    private int mBufferingTimeMsec = 0;
    /**
     * Recreated for each player in onPlayerCreated; receives QOS reports, the user-stop signal and
     * the wifi flag.
     */
    private PlayerWatchListener mPlayerWatchListener;
    /**
     * Keeps the watch listener's wifi flag in step with connectivity; cleanPlayerWatchListener
     * ends it.
     */
    private Subscription mNetworkStateSubscription;
    private final SleepTimer mSleepTimer;

    /**
     * The scale controller and the sleep timer share the controller's overlay. The no-argument
     * Handler binds to the constructing thread's looper, so construction needs a thread that has
     * one.
     */
    LocalPlayer(@NonNull ViewModelContextDeprecated context,
                PlayerController playerController) {
        super(context, playerController, new ScaleController(playerController.getOverlay()));
        mSleepTimer = new SleepTimer(context, this, mPlayerController.getOverlay(), new Handler());
    }

    /**
     * Used for disabling HUD functionality
     */
    public boolean isHudAvailable() {
        return mHudAvailable && getPlayer() != null &&
                getPlayer().getPlayerType() != 10;
    }

    public void setHudAvailable(final boolean hudAvailable) {
        mHudAvailable = hudAvailable;
    }

    public SleepTimer getSleepTimer() {
        return mSleepTimer;
    }

    @Override
    public String getContentId() {
        return mPlayingContentId;
    }

    @Override
    public int getBufferingTime() {
        // Gives 0 without a player, even if the field still holds a value from an earlier player.
        return getPlayer() == null ? 0 : mBufferingTimeMsec;
    }

    public void setOverlayPermissionCallback(final OverlayPermissionCallback overlayPermissionCallback) {
        mOverlayPermissionCallback = overlayPermissionCallback;
    }

    /**
     * Consumes the restart flag once and points the existing player at a newly built source. The
     * source starts at getStartPlaybackPosition and uses the default audio language. A failure is
     * only logged; the flag stays cleared, so the next play takes the normal base start.
     */
    private void checkPlayerRestart() {
        final TalneMexMediaPlayer player = getPlayer();
        if (mNeedRestartStream && player != null) {
            mNeedRestartStream = false;
            try {
                player.setDataSource(
                        mPlayerController.getContent().getSourceData(
                                getStartPlaybackPosition(),
                                PlayerPreferencesHelper.getAudioTrackDefaultLanguage(),
                                mPlayerController.getContent().getId()
                        )
                );
            } catch (Throwable t) {
                LogTv.e(this, t);
            }
        }
    }

    /**
     * Indicates if current content has audio postprocessing in any state
     *
     * @return Has audio postprocessing
     */
    public boolean getHasAudioProcessing() {
        final TalneMexMediaPlayer player = getPlayer();
        if (player != null) {
            final IMediaPlayerSettings.Info info = player.getAudioPostprocessInfo();

            // One fixed content id counts as having audio processing. It only counts when the
            // player reports postprocess info at all.
            final boolean videoIdsHasSound = "47dcb897-d388-47cb-867c-19b82a5dbfd7".equals(mPlayingContentId);

            return info != null && (info.mHasPostprocess || videoIdsHasSound);
        }
        return false;
    }

    /**
     * Indicates if current content has audio postprocessing and it is enabled
     *
     * @return If audio postprocessing is on
     */
    @Bindable
    public boolean getIsAudioProcessing() {
        final TalneMexMediaPlayer player = getPlayer();
        // Only a playing player is asked; any other state, or no info, reads as off.
        if (player != null && player.isPlaying()) {
            final IMediaPlayerSettings.Info info = player.getAudioPostprocessInfo();
            return info != null && info.mEnablePostprocess;
        }
        return false;
    }

    /**
     * Toggles postprocessing on a playing player. When the change completes, the callback builds
     * an overlay message: the effect name, then either a headphones hint (no output) or the
     * enabled/disabled state. It also notifies the bound isAudioProcessing property.
     */
    public void setAudioProcessing() {
        final TalneMexMediaPlayer player = getPlayer();
        if (player != null && player.isPlaying()) {
            player.changeAudioPostprocess(new Runnable() {
                @Override
                public void run() {
                    // The player may have been released by the time the change completes, so it is
                    // fetched again instead of reusing the outer reference.
                    final TalneMexMediaPlayer player = getPlayer();
                    if (player == null) {
                        return;
                    }

                    final IMediaPlayerSettings.Info info = player.getAudioPostprocessInfo();
                    if (info != null) {
                        String message = info.mName + " ";
                        if (!info.mHasOutput) {
                            message += getString(R.string.need_headphones);
                        } else {
                            message += info.mEnablePostprocess ? getString(R.string.enabled)
                                    : TvApplication.Companion.getInstance().getString(R.string.disabled);
                        }
                        notifyPropertyChanged(BR.isAudioProcessing);
                        mPlayerController.getOverlay().setMessage(message);
                    }
                }
            });
        }
    }

    /**
     * On Android M and later without the draw-overlays permission, this asks the callback to
     * request it. Otherwise, including when no callback is set, it shows the HUD at once with the
     * app minimized.
     */
    public void showHudAfterPermission() {
        final Activity activity = getContext().getActivity();
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                !Settings.canDrawOverlays(activity) && mOverlayPermissionCallback != null) {
            mOverlayPermissionCallback.requestOverlayPermission();
        } else {
            showHUD(true);
        }
    }

    /**
     * Shows the HUD after a short delay
     */
    public void onOverlayPermissionGranted() {
        // Waits 1000 ms on the UI thread, then shows the HUD with the app minimized.
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                showHUD(true);
            }
        }, TimeUnit.MILLISECONDS, 1000);
    }

    /**
     * Hands playback to the HUD. unbindPlayer detaches the current player, and it is passed along
     * with a source positioned at the timeline's current position. When not resumed, it only marks
     * mHudWhenResume so onResume retries. Content without a stream is skipped. Any exception is
     * logged and no HUD is shown.
     */
    private void showHUD(final boolean minimize) {
        if (!isResumed()) {
            mHudWhenResume = true;
            return;
        }
        mHudWhenResume = false;

        final PlayerContentWrapper content = mPlayerController.getContent();
        if (!content.hasStream()) {
            return;
        }

        LogTv.d(this, "showHUD");
        try {
            // When an audio-only track is selected, the HUD opens in Hide UI mode instead of
            // Default.
            final boolean isAudio = com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils
                    .isAudioSelected(getPlayer().getTracks());

            final VideoTimeline timeline = mPlayerController.getVideoTimeline();
            // Refreshed first so the position and duration given to the HUD are current.
            timeline.update();

            // Prefers the content logo and falls back to the preview image; with neither, the
            // image URI is null.
            final IImageBase image = content.getLogo() != null
                    ? content.getLogo()
                    : content.getPlayableContent().getPreview();
            final String imageUri = image != null ? image.getImageUrl() : null;

            // The return intent carries the resume-playback action and this activity's component,
            // so the HUD can route back to the same screen.
            final Intent intent = new Intent();
            intent.setAction(Page.RESUME_PLAYBACK);
            intent.setComponent(getContext().getActivity().getIntent().getComponent());

            // Set before the handoff so the next onResume calls play. It stays set even if a later
            // step in this block throws.
            mPlayWhenResume = true;

            final StreamItem stream = content.getStream();
            // Listeners passed to the HUD, in this order: analytics (none without playable
            // content), heartbeat (only when the stream has heartbeat data), and downloads
            // heartbeat (only when that feature is on).
            final ArrayList<IMediaPlayerEventsListener> playerEventsListener = new ArrayList<>();
            final List<IMediaPlayerEventsListener> playerAnalyticListeners = createAnalytics(stream, content.getPlayableContent());
            final IMediaPlayerEventsListener heartbeatListener = createHeartbeatService(stream);
            final IMediaPlayerEventsListener downloadHeartbeatService = createDownloadsHeartbeatService(content.getId());
            if (playerAnalyticListeners != null && !playerAnalyticListeners.isEmpty()) {
                playerEventsListener.addAll(playerAnalyticListeners);
            }
            if (heartbeatListener != null) {
                playerEventsListener.add(heartbeatListener);
            }
            if (downloadHeartbeatService != null) {
                playerEventsListener.add(downloadHeartbeatService);
            }

            // The source is built from the timeline position, not from getStartPlaybackPosition,
            // so the HUD continues where local playback was.
            final StreamSource data = content.getSourceData(timeline.getCurrentPosition(),
                    PlayerPreferencesHelper.getAudioTrackDefaultLanguage(), content.getId());
            HudPlayer.INSTANCE.showHUD(new HudContext(data)
                    .setReturnIntent(intent)
                    .setPlayer(unbindPlayer())
                    .setVodDuration(timeline.getDuration())
                    .setImageUri(imageUri)
                    .setTitle(content.getPlayableContent().getTitle())
                    .setSubtitle(content.getPlayableContent().getSubtitle())
                    .setEventsListeners(playerEventsListener)
                    .needMinimizeApplicationOnHudStart(minimize)
                    .setUiMode(isAudio ? HudContext.HudUiMode.Hide : HudContext.HudUiMode.Default));
        } catch (Throwable t) {
            LogTv.e(this, t);
        }
    }

    @Override
    public void onPause() {
        // Keeps a true value already set by showHUD; otherwise records whether playback was
        // running or preparing.
        if (!mPlayWhenResume) {
            mPlayWhenResume = getState().isPlaying() || getState().isPreparing();
        }
        final boolean isAudioPlaying = mPlayerController.getPlaybackSettings().getPresenter().isAudioPlaying();
        // Moves the player to the HUD, without minimizing, in two cases: playback is running and
        // the "background_playing" preference is on, or the presenter reports audio playing. This
        // runs before super.onPause.
        if ((getPlayer() != null && getState().isPlaying()
                && PreferenceUtil.getBool("background_playing", false)) || isAudioPlaying) {
            showHUD(false);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending HUD request wins over resuming local playback. The play flag is cleared before
        // play, so the resume fires only once.
        if (mHudWhenResume) {
            showHUD(true);
        } else if (mPlayWhenResume) {
            mPlayWhenResume = false;
            play();
        }
    }

    @Override
    protected void onReleaseCompleted() {
        // Clears the presenter's tracks and drops the watch listener and network subscription
        // before the base completion runs.
        mPlayerController.getPlaybackSettings().getPresenter().cleanTracks();
        cleanPlayerWatchListener();
        super.onReleaseCompleted();
    }

    @Override
    public void releaseByUser() {
        if (mPlayerWatchListener != null) {
            // Tells the watch listener the stop came from the user before the base release starts.
            mPlayerWatchListener.handleStoppedByUser();
        }
        super.releaseByUser();
    }

    @Override
    protected void onPlayerPreparedInternal() {
        // Registers for QOS again and publishes the prepared player's tracks to the
        // playback-settings presenter.
        getPlayer().setOnQOSListener(this);
        final PlaybackSettingsPresenter presenter = mPlayerController.getPlaybackSettings().getPresenter();
        presenter.setPlayerTracks(Arrays.asList(getPlayer().getTracks()));
        super.onPlayerPreparedInternal();
    }

    /**
     * Dispatches info codes. One code re-runs the prepared hook and resets the retry counter.
     * Others refresh tracks, forward buffering progress, reload the stream with the restart flag,
     * store the buffering time, or refresh the timeline and controls. Every code still reaches the
     * base handler, whose result is returned.
     */
    @Override
    public boolean onInfo(final IMediaPlayer mp, final int what, final int extra) {
        if (-1110 == what) {
            onPlayerPreparedInternal();
            mPlayerController.getContent().resetTryToPlayContentTimes();
        } else if (-1101 == what) {
            final TalneMexMediaPlayer player = getPlayer();
            if (player != null) {
                mPlayerController.getPlaybackSettings().getPresenter()
                        .setPlayerTracks(Arrays.asList(getPlayer().getTracks()));
            }
        } else if (what == -1105) {
            mPlayerController.getPlaybackSettings().getPresenter().updateBuffering(extra);
        } else if (what == -1400) {
            // Set before loadStream. The reloaded source then reaches the same player through
            // playInternal, and releaseInternal leaves that player alive meanwhile.
            mNeedRestartStream = true;
            StreamLoader.Companion.clearCache();
            mPlayerController.getContent().loadStream(isRemote());
        } else if (-1107 == what) {
            mBufferingTimeMsec = extra;
        } else if (-1202 == what) {
            mPlayerController.getVideoTimeline().update();
            mPlayerController.getControls().notifyChange();
        }
        return super.onInfo(mp, what, extra);
    }

    /**
     * Reloads the stream on recoverable errors, otherwise releases the player.
     */
    @Override
    public boolean onError(final IMediaPlayer mp, final int what, final int extra) {
        LogTv.d(this, "onError ", what, extra, PLAYER_ERROR_HTTP_401, mPlayerController.getContent().isTooMuchPlayContentTimes());

        boolean isDisplayError = false;
        // retry by reloading the stream only for errors -1004, -2003 and PLAYER_ERROR_HTTP_401
        if (!mPlayerController.getContent().isTooMuchPlayContentTimes() &&
                (
                        what == -1004 ||
                                what == -2003 ||
                                what == PLAYER_ERROR_HTTP_401
                )
                ) {
            // -1004 is retried and still shows the error message; -2003 and the 401 code reload
            // silently.
            if (what == -1004) {
                isDisplayError = true;
            }
            StreamLoader.Companion.clearCache();
            mPlayerController.getContent().loadStream(isRemote());
        } else {
            // Out of retries or not retryable: the player is released and the retry counter reset,
            // so the next attempt starts counting from zero.
            release();
            mPlayerController.getContent().resetTryToPlayContentTimes();
            isDisplayError = true;
        }
        if (isDisplayError) {
            // The message stays on the overlay for 2000 ms.
            mPlayerController.getOverlay().setMessage(getString(R.string.spbtvmp_drm_offline_error), 2000L);
        }
        // The error is always reported as handled, whichever branch ran.
        return true;
    }

    @Override
    public void onNotify(final PlayerQOS qos) {
        // Overwrites the value from the buffering-time info code, so whichever report arrives last
        // is kept.
        mBufferingTimeMsec = qos.mBufferLengthMsec;
        if (mPlayerWatchListener != null) {
            mPlayerWatchListener.handleQos(qos);
        }
    }

    @Override
    public void onVideoSizeChanged(final IMediaPlayer mp, final int width, final int height) {
        getScaleController().setVideoSize(width, height);
    }

    @Override
    protected void onPlayerSizeChanged(final int width, final int height) {
        getScaleController().setPlayerSize(width, height);
    }

    public void selectPlayerBandwith(final int bandwidth) {
        // Only a playing player takes the change. The value is stored as a preference and applied
        // with the stored bandwidth limit.
        if (getPlayer() != null && getPlayer().isPlaying()) {
            PlayerPreferencesHelper.setBandwidthValue(bandwidth);
            getPlayer().selectBandwidth(bandwidth, PlayerPreferencesHelper.getBandwidthLimit());
        }
    }

    public void selectAudioStreamLanguage(final String language) {
        selectAudioStreamLanguage(language, null);
    }

    public void selectAudioStreamLanguage(final String audioLanguage, final String subtitlesLanguage) {
        if (getPlayer() != null && getPlayer().isPlaying()) {
            // Null or empty subtitles select the audio language only; otherwise both languages are
            // set in one call.
            if (TextUtils.isEmpty(subtitlesLanguage)) {
                getPlayer().selectLanguage(audioLanguage);
            } else {
                getPlayer().selectLanguage(audioLanguage, subtitlesLanguage);
            }
        }
    }

    /**
     * Ignored without a player or while the screen lock is on, but still returns true. An accepted
     * seek runs asynchronously, clears the buffering time and schedules the controls to hide.
     */
    @Override
    public boolean seekTo(final int msec) {
        final TalneMexMediaPlayer player = getPlayer();
        if (player != null && !mPlayerController.getScreenLocker().isLocked()) {
            mBufferingTimeMsec = 0;
            player.seekToAsync(msec);
            mPlayerController.getControls().postHide();
        }
        return true;
    }

    @Override
    public void hideSleepTimer() {
        // The timer's control is hidden only while playing; otherwise the call does nothing.
        if (getPlayer() != null && getPlayer().isPlaying()) {
            mPlayerController.getControls().setSleepTimerVisible(false);
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        mPlayerController.onSeekComplete();
    }

    @Override
    protected void onSurfaceCreated() {
        // Starts playback through the controller when the surface appears, unless the player is
        // idle.
        if (!mPlayerState.isIdle()) {
            mPlayerController.play();
        }
    }

    @Override
    protected void onPlayerStarted() {
        mPlayerController.getControls().showPlayback();
    }

    @Override
    public void saveInstanceState(@NonNull final Bundle bundle) {
        // Pairs with restoreInstanceState under the same "force_start" key.
        bundle.putBoolean("force_start", mPlayWhenResume);
    }

    @Override
    public void restoreInstanceState(@NonNull final Bundle state) {
        mPlayWhenResume = state.getBoolean("force_start");
    }

    @Override
    protected void onPlayerCreated(final TalneMexMediaPlayer player) {
        // The content id is recorded before the base hook runs, so getContentId is already current
        // during base creation.
        mPlayingContentId = mPlayerController.getContent().getId();
        super.onPlayerCreated(player);
        player.setOnQOSListener(this);

        // Drops any previous watch listener and subscription first, so only one network
        // subscription is live at a time.
        cleanPlayerWatchListener();

        mPlayerWatchListener = new PlayerWatchListener();
        mNetworkStateSubscription = ConnectionManager.observeConnection()
                .subscribe(new Action1<ConnectionStatus>() {
                    @Override
                    public void call(ConnectionStatus status) {
                        // The wifi flag is true only for CONNECTED_WIFI; every other status sets
                        // it false.
                        mPlayerWatchListener
                                .setStableWifiConnectionUsed(status == ConnectionStatus.CONNECTED_WIFI);
                    }
                });
        player.addMediaPlayerEventsListener(mPlayerWatchListener);
    }

    @Override
    protected boolean isReadyToCreatePlayer() {
        // Besides the base conditions, creation also needs the content to have a stream.
        return super.isReadyToCreatePlayer() && mPlayerController.getContent().hasStream();
    }

    /**
     * Reuses a player the HUD holds for this content id and skips all setup below for it.
     * Otherwise it creates a player, adds the listeners, logs a play event, sets the timed-text
     * listener and sets a source from the start position. On any failure the partly built player
     * is released and null is returned.
     */
    @Override
    protected TalneMexMediaPlayer createPlayerInstance() {
        TalneMexMediaPlayer player = null;
        try {
            final PlayableContent content = mPlayerController.getContent().getPlayableContent();
            final String contentId = content.getId();
            player = HudPlayer.INSTANCE.closeHudAndCapturePlayer(contentId);
            if (player == null) {
                LogTv.d(this, "create new player");
                //create and prepare player or get it from HUD manager
                player = MediaPlayerCreationHelper.createMediaPlayer();

                com.talnemex.libmediaplayercommon.base.player.utils.PlayerUtils.onSpbPlayerCreated(player);
                final StreamItem stream = mPlayerController.getContent().getStream();

                final List<IMediaPlayerEventsListener> listeners = com.talnemex.utils.PlayerUtils.INSTANCE.createListeners(stream, content);
                for (IMediaPlayerEventsListener listener : listeners) {
                    player.addMediaPlayerEventsListener(listener);
                }
                AnalyticsManager.INSTANCE.eventPlay(content);

                player.setOnTimedTextListener(mPlayerController.getPlaybackSettings().getPresenter());

                final StreamSource source = mPlayerController.getContent().getSourceData(getStartPlaybackPosition(),
                        PlayerPreferencesHelper.getAudioTrackDefaultLanguage(), mPlayerController.getContent().getId());

                // Sources of this type need the activity and the player holder before playback.
                if (source instanceof IviStreamSource) {
                    ((IviStreamSource) source).setActivityAndLayout(mPlayerHolder.getActivity(), mPlayerHolder);
                }

                final Activity activity = getContext().getActivity();
                if (activity != null) {//FLAG_SECURE
                    // The secure window flag, which blocks screenshots and screen capture, is
                    // added for DRM sources or that source type. It is cleared otherwise, so it
                    // does not carry over from earlier content.
                    if (source.getDrmType() != TalneMexMediaPlayer.MEDIA_PLAYER_DRM_TYPE_UNKNOWN ||
                            source instanceof IviStreamSource) {
                        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    } else {
                        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                    }
                }

                player.setDataSource(source);
            } else {
                LogTv.d(this, "use player from hud");
            }
        } catch (final Throwable t) {
            LogTv.e(this, t);
            if (player != null) {
                player.release();
            }
            player = null;
        }

        return player;
    }

    private List<IMediaPlayerEventsListener> createAnalytics(final StreamItem stream, final PlayableContent playableContent) {
        // Without playable content there are no analytics; showHUD then adds none.
        if (playableContent == null) {
            return null;
        }
        return PlayerAnalyticsCreator.createPlayerEventsListener(stream, playableContent.getSlug());
    }

    private IMediaPlayerEventsListener createHeartbeatService(final StreamItem stream) {
        // Null when the stream has no heartbeat data. Otherwise it returns whatever createIfValid
        // returns for the heartbeat URL and interval.
        return stream.getHeartbeat() != null ? HeartbeatService.Companion.createIfValid(stream.getHeartbeat().getUrl(), Long.valueOf(stream.getHeartbeat().getIntervalMs())) : null;
    }

    private IMediaPlayerEventsListener createDownloadsHeartbeatService(final String contentId) {
        // A downloads listener is only created while that feature is enabled.
        if (DownloadsManager.INSTANCE.getFeatureEnabled()) {
            return DownloadsManager.INSTANCE.createPlayerEventsListener(contentId);
        } else {
            return null;
        }
    }

    @Override
    protected void playInternal() {
        // A pending restart is handled only when the player is playing or paused. In other states
        // the flag stays set and the base start runs.
        if (mNeedRestartStream && (getState().isPlaying() || getState().isPaused())) {
            checkPlayerRestart();
        } else {
            super.playInternal();
        }
    }

    @Override
    protected void releaseInternal() {
        //DON'T RELEASE PLAYER
        if (mNeedRestartStream) {
            return;
        }
        super.releaseInternal();
    }

    /**
     * Can be called repeatedly because each field is null-checked and set to null afterwards.
     */
    private void cleanPlayerWatchListener() {
        if (mPlayerWatchListener != null) {
            mPlayerWatchListener = null;
        }
        if (mNetworkStateSubscription != null) {
            mNetworkStateSubscription.unsubscribe();
            mNetworkStateSubscription = null;
        }
    }

    /**
     * Asks for the draw-over-apps permission. showHudAfterPermission calls it, and
     * onOverlayPermissionGranted is the follow-up once the permission is granted.
     */
    public interface OverlayPermissionCallback {
        void requestOverlayPermission();
    }
}
