/*
 * Contract for the player screen: the presenter pushes one State at a time to View.renderState,
 * and the View forwards key, touchwheel, surface and menu events back through Presenter. State is
 * sealed, covering loading, error, blocking, advertising and playing content, so a `when` over it
 * can be exhaustive. ControlsMode is carried only by PlayingContent. InitialContent describes what
 * playback starts from, either by identity or from an item already held.
 */
package com.talnemex.androidtv.mvp.contracts

import com.talnemex.ad.AdPlayerState
import com.talnemex.androidtv.items.PlayerContentInfoItem
import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.eventbasedplayer.state.PlayerLanguage
import com.talnemex.eventbasedplayer.state.RewindDirection
import com.talnemex.eventbasedplayer.state.Size
import com.talnemex.leanback.R
import com.talnemex.leanback.items.MediaFileItem
import com.talnemex.libmediaplayercommon.base.player.SurfaceAdapterAbstract
import com.talnemex.v3.contract.PinCodeValidator
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.items.PlayableContentInfo
import com.talnemex.v3.items.TrailerItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router

object PlayerScreen {
    /**
     * Which overlay is shown while content plays; the values are the stored mode and their order
     * is not used here.
     */
    enum class ControlsMode {
        HIDDEN,
        PLAYBACK,
        BANDWIDTH_SELECTION,
        AUDIO_LANGUAGE_SELECTION,
        SUBTITLES_LANGUAGE_SELECTION,
        CONTENT_LABEL_ONLY
    }

    sealed class State {
        /**
         * Null unless a subclass overrides it; Advertising and PlayingContent override it as
         * non-null, so code that needs content can rely on it in those two states.
         */
        open val content: PlayerContentInfoItem? = null

        class Loading(override val content: PlayerContentInfoItem? = null) : State()

        /**
         * Without a given reason, this string resource id is shown.
         */
        class Error(override val content: PlayerContentInfoItem?,
                    val reason: Int = R.string.unknown_player_error) : State()

        /**
         * reasonText and okButtonText have defaults, so a caller may supply only the blocking
         * state and the content.
         */
        class BlockingContent(
                val reason: WatchAvailabilityState,
                override val content: PlayerContentInfoItem?,
                val reasonText: String = "",
                val okButtonText: String? = null
        ) : State()

        class Advertising(override val content: PlayerContentInfoItem,
                          val adState: AdPlayerState.Active) : State()

        class PlayingContent(
                val playbackState: PlaybackState,
                val controls: ControlsMode,
                override val content: PlayerContentInfoItem,
                val dvbChannelPositionInputInProgress: Int? = null
        ) : State()
    }

    sealed class BlockingReason

    /**
     * Four ways to start playback: by identity, from a trailer item, from a match highlight item
     * or from a media file item.
     */
    sealed class InitialContent {
        data class ById(val identity: ContentIdentity) : InitialContent()
        data class Trailer(val content: TrailerItem) : InitialContent()
        data class Highlight(val content: MatchHighlightItem) : InitialContent()
        data class File(val content: MediaFileItem) : InitialContent()
    }

    interface View {
        fun renderState(state: State)
        fun close()
        fun goToProductsByContent(playableContent: PlayableContentInfo)
        /**
         * The presenter reaches the PIN entry UI through this property.
         */
        val pinValidatorView: PinCodeValidator.View
    }

    interface Presenter {
        fun setContent(identity: ContentIdentity)

        fun togglePlayPausePlayback()

        /**
         * Returns a Boolean, as does switchToNextContent.
         */
        fun switchToPreviousContent(): Boolean

        fun switchToNextContent(): Boolean

        fun changeVolumeByTouchwheel(isClockwise: Boolean)

        fun startAudioSelection()

        fun requestPinAndPlay()

        fun onSurfaceSizeChanged(size: Size)

        fun onScrollRelatedContentNearToEnd()

        fun onRelatedItemSelected(position: Int)

        fun toggleScaleType()

        fun startBandwidthSelection()

        fun setLanguage(language: PlayerLanguage)
        /**
         * Rewind is reported as a press carrying a direction, then a release without one.
         */
        fun onRewindReleased()
        fun onRewindPressed(direction: RewindDirection)
        fun onNumPressed(pressedNum: Int)
        fun goToContentInfo(router: Router)
        fun startSubtitlesSelection()
        fun setBandwidth(bandwidth: PlayerBandwidth)
        fun showOrTickleControls()
        /**
         * Surface lifecycle events from the view; onSurfaceCreated passes the surface adapter.
         */
        fun onSurfaceDestroyed()
        fun onSurfaceCreated(surface: SurfaceAdapterAbstract)
        fun retryAfterError()
        fun goToProductsByContent(router: Router)
        /**
         * The touchwheel reports release and press here, and rotation through
         * changeVolumeByTouchwheel.
         */
        fun onTouchwheelReleased()
        fun onTouchwheelPressed()
    }
}
