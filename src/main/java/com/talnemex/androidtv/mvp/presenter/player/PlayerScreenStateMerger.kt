/*
 * Collapses player, advertising, watch-availability and screen-input state into one
 * PlayerScreen.State. Missing content or a loading ad gives Loading. Otherwise an active ad gives
 * Advertising and an active player gives PlayingContent. An idle player gives Error, Loading or
 * BlockingContent, depending on the stream error, the error flag and availability. Any other
 * player state gives Loading. The object keeps no state, so the result depends only on the
 * arguments of each call.
 */
package com.talnemex.androidtv.mvp.presenter.player

import com.talnemex.ad.AdPlayerState
import com.talnemex.androidtv.items.PlayerContentItem
import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.eventbasedplayer.state.PlayerProgress
import com.talnemex.eventbasedplayer.state.PlayerState
import com.talnemex.v3.items.WatchAvailabilityState

object PlayerScreenStateMerger {
    fun merge(
            playerState: PlayerState,
            adState: AdPlayerState,
            watchAvailability: WatchAvailabilityState,
            content: PlayerContentItem?,
            controlsMode: PlayerScreen.ControlsMode,
            dvbChannelPositionInputInProgress: Int?,
            rewindProgress: PlayerProgress?,
            streamError: Int?
    ): PlayerScreen.State = if (content != null && adState != AdPlayerState.Loading) {
        if (adState is AdPlayerState.Active) {
            PlayerScreen.State.Advertising(content.info, adState)
        } else {
            if (playerState is PlayerState.Active) {
                // A pending rewind progress replaces the progress in a copy of the playback state;
                // the player's own state object is left unchanged.
                val playbackState = if (rewindProgress != null) {
                    playerState.playbackState.copy(rewindProgress = rewindProgress)
                } else {
                    playerState.playbackState
                }
                PlayerScreen.State.PlayingContent(playbackState, controlsMode, content.info, dvbChannelPositionInputInProgress)
            } else if (playerState is PlayerState.Idle) {
                // An explicit stream error code takes precedence over the idle state's
                // causedByError flag; the flag alone yields an Error without a code.
                if (streamError != null) {
                    PlayerScreen.State.Error(content.info, streamError)
                } else {
                    if (playerState.causedByError) {
                        PlayerScreen.State.Error(content.info)
                    } else {
                        when {
                            // Availability still loading, or ready content that needs no PIN,
                            // shows Loading; a PIN requirement or any other availability state
                            // shows BlockingContent with that state.
                            watchAvailability == WatchAvailabilityState.Loading -> PlayerScreen.State.Loading(content.info)
                            watchAvailability is WatchAvailabilityState.ReadyToWatch && !watchAvailability.pinRequired -> PlayerScreen.State.Loading(content.info)
                            else -> PlayerScreen.State.BlockingContent(watchAvailability, content.info)
                        }
                    }
                }
            } else {
                PlayerScreen.State.Loading(content.info)
            }
        }
    } else {
        // Content may be null on this branch, so Loading can carry a null info.
        PlayerScreen.State.Loading(content?.info)
    }
}
