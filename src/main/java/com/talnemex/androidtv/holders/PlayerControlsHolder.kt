/*
 * Decides which player controls are visible in one render call, updatePlayerControls. The screen
 * calls it with each new state, and setForceHideControls replays it with the stored last state.
 * Filling and showing are separate steps: the sub-holders fill their views, and this class shows
 * or hides each root view. The presenter is read through a function on every use, so onKeyDown
 * does nothing while presenter() returns null.
 */
package com.talnemex.androidtv.holders

import android.view.KeyEvent
import android.view.View
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.androidtv.pictureinpucture.PictureInPictureModeHelper
import com.talnemex.androidtv.transitions.EnterTransitionHelper
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.v3.navigation.Router

/**
 * The player screen's controls: the content label, the playback bar with the related-content row,
 * the track selection list and the blocking overlay. Each is shown for the states and the controls
 * mode it serves; forced hiding (picture-in-picture) leaves only the blocking overlay. Keys that no
 * focused control took go to the presenter: play/pause, channel up/down, digits, and any other key
 * shows the controls.
 */
class PlayerControlsHolder(
    rootView: View,
    private val presenter: () -> PlayerScreen.Presenter?,
    pictureInPictureModeHelper: PictureInPictureModeHelper?,
    transitionHelper: EnterTransitionHelper,
    router: Router
) {
    /**
     * Kept apart from its holder because the label's visibility is decided here, not by
     * PlayerContentLabelHolder.
     */
    private val contentLabelView: View = rootView.findViewById(R.id.contentLabel)
    private val contentLabel = PlayerContentLabelHolder(contentLabelView, transitionHelper)
    /**
     * The trailing lambda asks the presenter at click time to open the content info page through
     * the router.
     */
    private val playback = PlayerPlaybackControlsHolder(
        rootView.findViewById(R.id.playbackControls),
        presenter,
        pictureInPictureModeHelper
    ) { presenter()?.goToContentInfo(router) }
    private val relatedContent = PlayerRelatedContentHolder(rootView.findViewById(R.id.relatedContentList), presenter, router)
    /**
     * The same view is looked up twice: this reference toggles visibility, and the holder below
     * fills the list.
     */
    private val trackSelectionList: View = rootView.findViewById(R.id.trackSelectionList)
    private val trackSelection = PlayerTrackSelectionControlsHolder(rootView.findViewById(R.id.trackSelectionList), presenter)
    private val blockingOverlay: View = rootView.findViewById(R.id.blockingOverlay)
    private val blockingUi = PlayerBlockingUiHolder(blockingOverlay, presenter, router)

    private var forceHide = false
    /**
     * Null until the first update, so force-hiding before that only stores the flag.
     */
    private var lastState: PlayerScreen.State? = null

    fun setForceHideControls(hide: Boolean) {
        forceHide = hide
        lastState?.let(::updatePlayerControls)
    }

    fun updatePlayerControls(state: PlayerScreen.State) {
        lastState = state
        val playing = state as? PlayerScreen.State.PlayingContent
        // Forced hiding and every non-playing state both mean HIDDEN. For example, an Advertising
        // state is not PlayingContent, so its mode is HIDDEN.
        val mode = if (forceHide) PlayerScreen.ControlsMode.HIDDEN else playing?.controls ?: PlayerScreen.ControlsMode.HIDDEN

        contentLabel.update(state.content)
        // Example: PlayingContent with HIDDEN controls hides the label, while BlockingContent
        // shows it unless it is force-hidden.
        contentLabelView.setVisible(!forceHide && state !is PlayerScreen.State.Advertising &&
                (playing == null || mode != PlayerScreen.ControlsMode.HIDDEN))

        playback.rootView.setVisible(mode == PlayerScreen.ControlsMode.PLAYBACK)
        if (playing != null) {
            // The playback and related rows are refreshed even while hidden, so they show current
            // data when the mode changes.
            playback.update(playing)
            relatedContent.update(playing.content.relatedContent, playing.content.id)
            val tracks = playing.playbackState.tracksInfo
            when (mode) {
                PlayerScreen.ControlsMode.BANDWIDTH_SELECTION -> trackSelection.showBandwidth(tracks.bandwidths)
                PlayerScreen.ControlsMode.AUDIO_LANGUAGE_SELECTION -> trackSelection.showLanguages(tracks.audioLanguages)
                PlayerScreen.ControlsMode.SUBTITLES_LANGUAGE_SELECTION -> trackSelection.showLanguages(tracks.subtitlesLanguages)
                else -> Unit
            }
        }
        trackSelectionList.setVisible(mode == PlayerScreen.ControlsMode.BANDWIDTH_SELECTION ||
                mode == PlayerScreen.ControlsMode.AUDIO_LANGUAGE_SELECTION ||
                mode == PlayerScreen.ControlsMode.SUBTITLES_LANGUAGE_SELECTION)

        // The overlay ignores forceHide, so a blocking or error state stays visible in
        // picture-in-picture.
        blockingUi.updateBlockingUi(state)
        blockingOverlay.setVisible(state is PlayerScreen.State.BlockingContent || state is PlayerScreen.State.Error)
    }

    fun onKeyDown(keyEvent: KeyEvent?) {
        val presenter = presenter() ?: return
        when (val keyCode = keyEvent?.keyCode ?: return) {
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PAUSE ->
                presenter.togglePlayPausePlayback()
            KeyEvent.KEYCODE_CHANNEL_UP -> presenter.switchToNextContent()
            KeyEvent.KEYCODE_CHANNEL_DOWN -> presenter.switchToPreviousContent()
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> presenter.onNumPressed(keyCode - KeyEvent.KEYCODE_0)
            // Back is left alone here so that it does not show the controls.
            KeyEvent.KEYCODE_BACK -> Unit
            else -> presenter.showOrTickleControls()
        }
    }
}
