/*
 * Merges the player's status, progress, video size, track info, buffering, timed text and DVB-mode
 * streams with the scale controller's stream into a single PlayerState. The playback status
 * chooses the kind of state, and only PLAYING or PAUSED carry the other values, packed into a
 * PlaybackState.
 */
package com.talnemex.rxplayer.interactors

import com.talnemex.eventbasedplayer.state.PlaybackState
import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.eventbasedplayer.state.PlayerState
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.rxplayer.PlayerScaleController
import com.talnemex.rxplayer.RxPlayer
import rx.Observable

/**
 * Interactor for observing common playback state.
 * Can provide information about buffering, playback progress and timed text
 * Can provide information about videoSize and current scale
 * Can provide available tracks meta-information
 * @property scaleController - controller of scale choices
 */
class ObservePlayerStateInteractor(
        private val scaleController: PlayerScaleController
) : ObservableInteractor<PlayerState, RxPlayer> {
    override fun interact(params: RxPlayer): Observable<PlayerState> {
        // combineLatest emits nothing until each of the eight sources has emitted once, then
        // rebuilds the state on any later change; distinctUntilChanged drops a rebuilt state equal
        // to the previous one.
        return Observable.combineLatest(
                params.observeStatus(),
                params.observeProgress(),
                params.observeVideoSize(),
                params.observeTracksInfo(),
                params.observeIsBuffering(),
                params.observeTimedText(),
                params.observeIsDvbMode(),
                scaleController.observeScale(params),
                { status, progress, size, info, isBuffering, timedText, isDvb, psws ->
                    when (status) {
                        // The true flag marks an idle state reached through an error; every other
                        // unlisted status falls to the else branch with false.
                        PlaybackStatus.ERROR -> PlayerState.Idle(true)
                        PlaybackStatus.LOADING -> PlayerState.Loading
                        PlaybackStatus.PLAYING, PlaybackStatus.PAUSED -> {
                            // The paused flag is derived from status, so PLAYING and PAUSED share
                            // this branch; the current scale and switch choices come from psws.
                            PlayerState.Active(PlaybackState(
                                    size,
                                    psws.currentScale,
                                    info,
                                    isDvb,
                                    progress,
                                    status == PlaybackStatus.PAUSED,
                                    psws.canSwitchTo,
                                    isBuffering,
                                    timedText
                            ))
                        }
                        else -> PlayerState.Idle(false)
                    }
                }).distinctUntilChanged()
    }
}
