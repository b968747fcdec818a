/*
 * Drives the TV player screen by joining an RxPlayer with interactors for content, watch
 * availability, ads, controls mode, DVB number input and rewind. In onViewAttached the presenter
 * subscribes to each interactor. Every callback stores the latest value in a field and calls
 * updateState, which merges all fields into one render state for the view. For streamable content,
 * a new content item resets the ad and availability state. Once availability is ReadyToWatch
 * without a PIN, the stream is loaded and held in playStreamWhenAdCompleted until the ad state
 * allows content playback, and only then is it passed to player.load. Media-file content skips
 * availability and ads and loads straight into the player.
 */
package com.talnemex.androidtv.mvp.presenter.player

import com.talnemex.ad.AdPlayerState
import com.talnemex.ad.ObserveAdEnabledInteractor
import com.talnemex.ad.ObserveAdPlayerStateInteractor
import com.talnemex.analytics.AnalyticsManager
import com.talnemex.androidtv.items.PlayerContentItem
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.androidtv.mvp.interactors.ObserveNumInputToSwitchDvbChannelInteractor
import com.talnemex.androidtv.mvp.interactors.ObservePlayerContentInteractor
import com.talnemex.androidtv.mvp.interactors.ObservePlayerScreenControlsModeInteractor
import com.talnemex.androidtv.volume.RcuVolumeController
import com.talnemex.api.HttpError
import com.talnemex.data.StreamData
import com.talnemex.heartbeat.HeartbeatService
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.PlayerState
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.leanback.R
import com.talnemex.leanback.items.MediaFileItem
import com.talnemex.leanback.utils.WatchNextHelper
import com.talnemex.libmediaplayercommon.MediaPlayerCreationHelper
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract
import com.talnemex.libmediaplayercommon.base.states.IMediaPlayerEventsListener
import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.rxplayer.PlayerRewindController
import com.talnemex.rxplayer.PlayerScaleController
import com.talnemex.rxplayer.RxPlayer
import com.talnemex.rxplayer.interactors.ObservePlayerStateInteractor
import com.talnemex.tv.player.DvbManager
import com.talnemex.utils.LogTv
import com.talnemex.utils.PlayerUtils
import com.talnemex.libcommonutils.ThreadUtils
import com.talnemex.v3.entities.stream.StreamLoader
import com.talnemex.v3.entities.utils.WatchCompletedEvent
import com.talnemex.v3.interactors.accessability.ObserveWatchAvailabilityStateInteractor
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.presenter.PinCodeValidatorPresenter
import java.util.concurrent.TimeUnit
import rx.Completable

/**
 * initialContent is only handed to observePlayerContent, which emits it back through
 * onContentChanged once the view is attached.
 */
class PlayerScreenPresenter(
    private val rcuVolumeController: RcuVolumeController,
    initialContent: PlayerScreen.InitialContent
) : MvpPresenter<PlayerScreen.View>(), PlayerScreen.Presenter {
    /**
     * Child presenter bound to the view's pinValidatorView; requestPinAndPlay starts validation
     * through it.
     */
    private val pinCodeValidator = bindChildTo(PinCodeValidatorPresenter(), { pinValidatorView })

    /**
     * reloadStreamAndRestart goes through startPlayback with no availability check, so a fresh
     * stream is requested. On completion the next content item is tried, and the view closes only
     * when switchToNextContent reports that there is nothing to switch to.
     */
    private val player: RxPlayer = RxPlayer(
        createMediaPlayer = {
            MediaPlayerCreationHelper.createMediaPlayer()
        },
        reloadStreamAndRestart = {
            startPlayback()
        },
        doWhenCompleted = {
            if (!switchToNextContent()) {
                view?.close()
            }
        }
    )
    /**
     * The same scale controller feeds observePlayerState, so a scale set in toggleScaleType comes
     * back as part of the player state.
     */
    private val observeScaleType = PlayerScaleController()
    private val observePlayerState = ObservePlayerStateInteractor(observeScaleType)
    private val observeWatchAvailability = ObserveWatchAvailabilityStateInteractor()
    private val observeControlsMode = ObservePlayerScreenControlsModeInteractor()
    private val observePlayerContent = ObservePlayerContentInteractor(initialContent)
    /**
     * Used as the task key for the main stream request, so setContent can cancel it with
     * cancelTask without touching requests for related items.
     */
    private val streamLoader = StreamLoader()
    /**
     * Separate loader for related channels, whose request is keyed by this instance in
     * onRelatedItemSelected.
     */
    private val streamLoaderForRelatedContent = StreamLoader()
    private val rewindController = PlayerRewindController()
    private val observeDvbToSwitch = ObserveNumInputToSwitchDvbChannelInteractor()
    private val observeAdState = ObserveAdPlayerStateInteractor(ObserveAdEnabledInteractor())
    /**
     * Content switches found by the helper end in setContent, which releases the player before the
     * new item loads.
     */
    private val switchContentHelper = ContentSwitchHelper { setContent(it) }

    /**
     * The fields below hold the latest value from each source and are read together by
     * updateState.
     */
    private var content: PlayerContentItem? = null
    private var playerState: PlayerState = PlayerState.Idle()
    private var watchAvailability: WatchAvailabilityState = WatchAvailabilityState.Loading
    private var adState: AdPlayerState = AdPlayerState.Idle()
    private var controlsMode = PlayerScreen.ControlsMode.HIDDEN
    /**
     * Null when no number input is in progress; otherwise the position typed so far.
     */
    private var dvbChannelPositionInputInProgress: Int? = null
    private var rewindProgress: PlayerProgress? = null
    /**
     * String resource id of the last stream loading error, or null after a successful load.
     */
    private var streamError: Int? = null
    /**
     * Stream that has loaded but is waiting for the ad phase to end; onAdCompleted consumes it and
     * resets it to null.
     */
    private var playStreamWhenAdCompleted: StreamData? = null

    val isPlaying: Boolean
        get() = playerState is PlayerState.Active
    /**
     * The pending stream load is cancelled and the player released first, so a late response for
     * the old content cannot reach player.load. The new item then arrives in onContentChanged.
     */
    override fun setContent(identity: ContentIdentity) {
        cancelTask(streamLoader)
        player.release()
        observePlayerContent.setContent(identity)
    }

    /**
     * Back first closes any open controls; only when hideControls reports nothing handled does it
     * release the player and close the screen.
     */
    fun handleBack() {
        if (!hideControls()) {
            close()
        }
    }

    private fun close() {
        player.release()
        view?.close()
    }

    /**
     * Returns true only when playback is Active and the mode is PLAYBACK or one of the three
     * selection modes. For HIDDEN or CONTENT_LABEL_ONLY it returns false, so handleBack closes the
     * screen.
     */
    private fun hideControls(): Boolean {
        var isHandled = false
        if (playerState is PlayerState.Active) {
            when (controlsMode) {
                PlayerScreen.ControlsMode.PLAYBACK -> {
                    observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.HIDDEN)
                    isHandled = true
                }

                PlayerScreen.ControlsMode.BANDWIDTH_SELECTION,
                PlayerScreen.ControlsMode.AUDIO_LANGUAGE_SELECTION,
                PlayerScreen.ControlsMode.SUBTITLES_LANGUAGE_SELECTION -> {
                    observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.HIDDEN)
                    isHandled = true
                }

                else -> {
                }
            }
        }

        return isHandled
    }

    override fun onSurfaceCreated(surface: SurfaceAdapterAbstract) {
        player.onSurfaceCreated(surface)
    }

    override fun onSurfaceDestroyed() {
        player.onSurfaceDestroyed()
    }

    override fun onSurfaceSizeChanged(size: Size) {
        player.onSurfaceSizeChanged(size)
    }

    /**
     * Releases the surface and reports the UI as hidden to the volume controller, so the volume
     * state does not stay as visible after the view is gone.
     */
    override fun onViewDetached() {
        super.onViewDetached()
        player.onSurfaceDestroyed()
        rcuVolumeController.onUiVisibilityChanged(false)
    }

    override fun onViewAttached() {
        super.onViewAttached()
        // Resubscribes to availability for content already known from a previous attach.
        observeWatchAvailabilityIfNeededLoaded()
        runWhileViewAttached(observePlayerState.toTask(player) { onPlayerStateChanged(it) })
        runWhileViewAttached(observeControlsMode.toTask(player) {
            controlsMode = it
            updateState()
        })
        runWhileViewAttached(observePlayerContent.toTask(player) {
            onContentChanged(it)
            updateState()
        })
        runWhileViewAttached(observeAdState.interact().toTask(onNext = {
            // Repeated ad states are ignored, so onAdCompleted runs once per change to a state
            // that allows the content to play.
            if (adState != it) {
                adState = it
                updateState()
                if (it.contentPlaybackAllowed) {
                    onAdCompleted()
                }
            }
        }))
        // Each digit updates the partial position for display; when input is finished with a
        // position, the helper switches content instead of re-rendering.
        runWhileViewAttached(observeDvbToSwitch.toTask {
            val position = it.position
            dvbChannelPositionInputInProgress = position
            if (it.inputFinished && position != null) {
                switchContentHelper.switchContentToDvbPosition(content, position)
            } else {
                updateState()
            }
        })
        runWhileViewAttached(
            rewindController.observeRewindProgress(player).toTask(onNext = {
                rewindProgress = it
                updateState()
            })
        )
        // On a re-attach with content already set, playback starts again, subject to the
        // availability check.
        if (content != null) {
            startPlaybackIfAvailable()
        }
    }

    /**
     * Repeated states are ignored. Leaving Active passes the previous Active state on, because the
     * new state no longer carries its progress.
     */
    private fun onPlayerStateChanged(newState: PlayerState) {
        val lastState = playerState
        if (lastState != newState) {
            playerState = newState
            updateState()
            if (lastState is PlayerState.Active && newState !is PlayerState.Active) {
                onPlaybackReleased(content, lastState)
            }
        }
    }

    /**
     * The completion event is sent for every release. Watch-next is updated only for streamable
     * content whose last progress was Vod, for example not for a live channel.
     */
    private fun onPlaybackReleased(
        content: PlayerContentItem?,
        lastActiveState: PlayerState.Active
    ) {
        WatchCompletedEvent.sendEvent()
        val watchedContent =
            (content?.playablePart as? PlayerContentItem.PlayableContentPart.Streamable)?.info?.content
        if (watchedContent != null) {
            (lastActiveState.playbackState.progress as? PlayerProgress.Vod)?.let {
                WatchNextHelper.addToWatchNextIfNeeded(watchedContent, it)
            }
        }
    }

    /**
     * The pending stream is cleared before loading, so a second call without a new stream does
     * nothing. A null stream URL is passed as an empty string. Listeners are the heartbeat, when
     * createIfValid returns one, plus the listeners built by PlayerUtils. Analytics records a play
     * event after each load.
     */
    private fun onAdCompleted() {
        val nextStream = playStreamWhenAdCompleted
        val playableInfo =
            (content?.playablePart as? PlayerContentItem.PlayableContentPart.Streamable)?.info
        playStreamWhenAdCompleted = null
        if (nextStream != null && playableInfo != null) {
            player.load(
                playableId = playableInfo.content.id,
                streamUrl = nextStream.url ?: "",
                dvbPosition = playableInfo.content.dvbPosition,
                licenseServer = nextStream.licenseServer,
                resumePosition = nextStream.lastVideoOffsetMs,
                playWhenReady = true,
                eventsListener = listOfNotNull<IMediaPlayerEventsListener>(
                    HeartbeatService.createIfValid(nextStream.heartbeat?.url, nextStream.heartbeat?.intervalMs)
                ) + PlayerUtils.createListeners(
                    nextStream,
                    playableInfo.content
                )
            )
            AnalyticsManager.eventPlay(playableInfo.content)
        }
    }

    override fun onTouchwheelPressed() {
        rewindController.onTouchwheelPressed()
    }

    override fun onTouchwheelReleased() {
        rewindController.onTouchwheelReleased()
    }

    /**
     * Ignored unless the current Active progress allows rewind and pause; otherwise neither the
     * rewind controller nor the controls react.
     */
    override fun onRewindPressed(direction: RewindDirection) {
        val playbackState = (playerState as? PlayerState.Active)?.playbackState
        if (playbackState?.progress?.rewindAndPauseAllowed == true) {
            rewindController.onRewindPressed(direction)
            showOrTickleControls()
        }
    }

    override fun onRewindReleased() {
        rewindController.onRewindReleased()
    }

    /**
     * Controls are shown even when the index is out of range. A stream is fetched only for an
     * on-air channel with no URL yet that is not the current channel. The request starts after
     * streamRequestDelay milliseconds, and a quick move to another item can replace it under the
     * same key.
     */
    override fun onRelatedItemSelected(position: Int) {
        showOrTickleControls()
        val content = this.content ?: return
        val selectedItem = content.info.relatedContent.getOrNull(position) ?: return
        if (selectedItem is OnAirChannelItem && selectedItem.streamUrl == null && content.info.id != selectedItem.id) {
            runWhileViewAttached(
                Completable.timer(streamRequestDelay, TimeUnit.MILLISECONDS).andThen(streamLoaderForRelatedContent.loadByChannelIdWithCache(selectedItem.id)).toTask(
                    onSuccess = { onSelectedStreamLoaded(it, selectedItem) },
                    key = streamLoaderForRelatedContent
                )
            )
        }
    }

    /**
     * Rebuilds the content with the loaded URL on the matching related item; items with that id
     * that are not OnAirChannelItem stay as they are. Because the content id is unchanged,
     * onContentChanged only re-renders and does not reset ads or availability.
     */
    private fun onSelectedStreamLoaded(stream: StreamData, selectedItem: OnAirChannelItem) {
        content?.let { content ->
            val info = content.info
            onContentChanged(
                content.copy(
                    info = info.copy(
                        relatedContent = info.relatedContent.map {
                            if (it?.id == selectedItem.id) {
                                (it as? OnAirChannelItem)?.copy(
                                    streamUrl = stream.url
                                ) ?: it
                            } else it
                        }
                    )
                )
            )
        }
    }

    /**
     * Does nothing unless the Active progress allows pausing. Hiding the controls after resume is
     * posted to the UI thread rather than done inline.
     */
    override fun togglePlayPausePlayback() {
        val active = playerState as? PlayerState.Active ?: return
        if (active.playbackState.progress?.rewindAndPauseAllowed == true) {
            if (active.playbackState.paused) {
                player.play()
                ThreadUtils.postOnUiThread {
                    hideControls()
                }
            } else {
                player.pause()
            }
        }
    }

    /**
     * Open selection lists are left as they are, so a key press does not replace a bandwidth,
     * audio or subtitles list with playback controls.
     */
    override fun showOrTickleControls() {
        if (controlsMode == PlayerScreen.ControlsMode.PLAYBACK || controlsMode == PlayerScreen.ControlsMode.HIDDEN || controlsMode == PlayerScreen.ControlsMode.CONTENT_LABEL_ONLY) {
            observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.PLAYBACK)
        }
    }

    /**
     * Skips the availability check, so the stream is requested again even if availability has not
     * changed.
     */
    override fun retryAfterError() {
        startPlayback()
    }

    /**
     * The callback is empty; playback after a valid PIN relies on the availability stream emitting
     * a state without a PIN requirement.
     */
    override fun requestPinAndPlay() {
        pinCodeValidator.validatePin { }
    }

    override fun goToProductsByContent(router: Router) {
        val playableInfo =
            (content?.playablePart as? PlayerContentItem.PlayableContentPart.Streamable)?.info
        if (playableInfo != null) {
            view?.goToProductsByContent(playableInfo)
        }
    }

    /**
     * Uses the scale target offered by the current Active state; there is no change when none is
     * offered or playback is not Active.
     */
    override fun toggleScaleType() {
        (playerState as? PlayerState.Active)?.playbackState?.canSwitchScaleTo?.let {
            observeScaleType.setScaleType(it)
        }
    }

    /**
     * Only channel content opens a details screen; other content is ignored.
     */
    override fun goToContentInfo(router: Router) {
        content?.let { content ->
            if (content.info?.isChannel == true) {
                router.showChannelDetailsStub(content.info.id)
            }
        }
    }

    override fun startBandwidthSelection() {
        observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.BANDWIDTH_SELECTION)
    }

    override fun startAudioSelection() {
        observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.AUDIO_LANGUAGE_SELECTION)
    }

    override fun startSubtitlesSelection() {
        observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.SUBTITLES_LANGUAGE_SELECTION)
    }

    /**
     * The choice is applied to the player and the selection list closes in the same call.
     */
    override fun setBandwidth(bandwidth: PlayerBandwidth) {
        player.setBandwidth(bandwidth)
        observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.HIDDEN)
    }

    override fun setLanguage(language: PlayerLanguage) {
        player.setLanguage(language)
        observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.HIDDEN)
    }

    override fun changeVolumeByTouchwheel(isClockwise: Boolean) {
        rcuVolumeController.handleTouchwheel(isClockwise)
    }

    /**
     * Returns whether a switch happened; RxPlayer's completion callback relies on this to decide
     * whether to close.
     */
    override fun switchToNextContent(): Boolean =
        switchContentHelper.switchContentWithIndexOffset(content, 1)

    override fun switchToPreviousContent(): Boolean =
        switchContentHelper.switchContentWithIndexOffset(content, -1)

    override fun onNumPressed(pressedNum: Int) {
        if (canSwitchDvb()) {
            observeDvbToSwitch.onNumInput(pressedNum)
        }
    }

    /**
     * Number input is accepted only when DVB is available, the content is a channel and playback
     * is Active.
     */
    private fun canSwitchDvb(): Boolean =
        DvbManager.getInstance().isAvailable && content?.info?.isChannel == true && playerState is PlayerState.Active

    override fun onScrollRelatedContentNearToEnd() {
        observePlayerContent.onScrollRelatedNearToEnd()
    }

    /**
     * Equal items are ignored. A changed item with the same id, for example a related list update,
     * only re-renders. A new id resets the ads, hides the controls, marks availability as Loading
     * and resubscribes. Media files start playback on every change, while streamable content waits
     * for availability.
     */
    private fun onContentChanged(content: PlayerContentItem?) {
        val lastId = this.content?.info?.id
        if (this.content != content) {
            this.content = content
            if (lastId != content?.info?.id) {
                observeAdState.onContentChanged()
                observeControlsMode.changeControlsMode(PlayerScreen.ControlsMode.HIDDEN)
                onWatchAvailabilityChanged(WatchAvailabilityState.Loading)
                observeWatchAvailabilityIfNeededLoaded()
            }
            updateState()
            if (content?.playablePart is PlayerContentItem.PlayableContentPart.MediaFile) {
                startPlayback()
            }
        }
    }

    /**
     * Only streamable content has availability to watch; for other content the previous
     * subscription, keyed by the interactor, is cancelled.
     */
    private fun observeWatchAvailabilityIfNeededLoaded() {
        val playableInfo =
            (content?.playablePart as? PlayerContentItem.PlayableContentPart.Streamable)?.info
        if (playableInfo != null) {
            runWhileViewAttached(observeWatchAvailability.toTask(playableInfo) {
                onWatchAvailabilityChanged(
                    it
                )
            })
        } else {
            cancelTask(observeWatchAvailability)
        }
    }

    /**
     * A new state triggers a playback attempt before rendering. The Loading state set by
     * onContentChanged leads to no load, because it is not ReadyToWatch.
     */
    private fun onWatchAvailabilityChanged(watchAvailability: WatchAvailabilityState) {
        if (this.watchAvailability != watchAvailability) {
            this.watchAvailability = watchAvailability
            startPlaybackIfAvailable()
            updateState()
        }
    }

    private fun startPlaybackIfAvailable() {
        startPlayback(true)
    }

    /**
     * With checkAvailability true, a ReadyToWatch state with pinRequired set still blocks loading.
     * With false, as from retry or reload, the stream is requested in any availability state.
     */
    private fun startPlayback(checkAvailability: Boolean = false) {
        val content = this.content?.playablePart
        if (content is PlayerContentItem.PlayableContentPart.Streamable) {
            val watchAvailability = this.watchAvailability
            if (!checkAvailability || (watchAvailability is WatchAvailabilityState.ReadyToWatch && !watchAvailability.pinRequired)) {
                loadStreamAndPlayInternal(content.info)
            }
        } else if (content is PlayerContentItem.PlayableContentPart.MediaFile) {
            startMediaFilePlayback(content.item)
        }
    }

    /**
     * Media files play from their URI with no license server, resume position or extra listeners.
     */
    private fun startMediaFilePlayback(
        mediaFile: MediaFileItem
    ) {
        player.load(
            playableId = mediaFile.id.toString(),
            streamUrl = mediaFile.uri,
            playWhenReady = true
        )
    }

    /**
     * The request is keyed by streamLoader, so setContent can cancel it before the result arrives.
     */
    private fun loadStreamAndPlayInternal(content: PlayableContentInfo) {
        LogTv.d(this, "loading stream for $content")

        runWhileViewAttached(
            streamLoader.loadByContentNoCache(content.content).toTask({
                // A concurrent views error gets its own message; any other failure falls back to
                // the generic playback error.
                streamError = if (HttpError.hasError(it, "concurrent_views_limit_reached")) {
                    R.string.concurrent_views_limit_reached
                } else {
                    R.string.failed_to_play_media
                }
                updateState()
            }, {
                LogTv.d(this, "stream loaded")
                streamError = null
                // The loaded stream is held until the ad phase ends. If the ad state already
                // allows the content to play, it plays at once. Otherwise the ad interactor decides from the
                // stream's ads, and playback starts later from onAdCompleted.
                playStreamWhenAdCompleted = it
                // Even when the ad state already allows playback, the stream goes through
                // onAdCompleted so that loading follows one path.
                if (adState.contentPlaybackAllowed) {
                    onAdCompleted()
                } else {
                    observeAdState.onStreamLoaded(content.content.id, it.ads)
                }
            }, streamLoader)
        )
    }

    /**
     * The volume UI counts as visible when playback is not Active, or when the controls mode is
     * neither HIDDEN nor CONTENT_LABEL_ONLY. For example, Active with PLAYBACK gives true, and
     * Active with HIDDEN gives false.
     */
    private fun updateState() {
        rcuVolumeController.onUiVisibilityChanged(
            playerState !is PlayerState.Active || controlsMode != PlayerScreen.ControlsMode.HIDDEN && controlsMode != PlayerScreen.ControlsMode.CONTENT_LABEL_ONLY
        )
        view?.renderState(
            PlayerScreenStateMerger.merge(
                playerState,
                adState,
                watchAvailability,
                content,
                controlsMode,
                dvbChannelPositionInputInProgress,
                rewindProgress,
                streamError
            )
        )
    }

    companion object {
        /**
         * Delay in milliseconds before requesting a related channel's stream, so fast scrolling
         * over items does not start a request for each one.
         */
        private const val streamRequestDelay = 300L
    }
}
