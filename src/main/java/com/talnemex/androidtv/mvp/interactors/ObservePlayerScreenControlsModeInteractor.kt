/*
 * Works out which player-screen controls mode to show from the player's playback status, its
 * current content id and modes requested through changeControlsMode. The three inputs are
 * combined, and each snapshot becomes a short stream of modes; switchMap drops any pending delayed
 * mode as soon as any input changes. Requests are pushed into a PublishSubject, so calls made
 * before interact is subscribed are not replayed.
 */
package com.talnemex.androidtv.mvp.interactors

import com.talnemex.androidtv.mvp.contracts.PlayerScreen
import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.rxplayer.RxPlayer
import java.util.concurrent.TimeUnit
import rx.Observable
import rx.subjects.PublishSubject

class ObservePlayerScreenControlsModeInteractor(
        private val hideControlsTimeoutSec: Long = 5L
) : ObservableInteractor<PlayerScreen.ControlsMode, RxPlayer> {

    /**
     * One snapshot of the combined inputs, consumed by the switchMap in interact.
     */
    private data class CombineResult(
            val playing: Boolean,
            val setMode: PlayerScreen.ControlsMode,
            val forceShowContent: Boolean
    )

    companion object {
        private const val showContentLabelWhenPlayerJustStartedSec = 5L
    }

    private val setControlsModeSubject =
            PublishSubject.create<PlayerScreen.ControlsMode>()

    /**
     * Feeds the requested-mode source of any active interact stream.
     */
    fun changeControlsMode(to: PlayerScreen.ControlsMode) {
        setControlsModeSubject.onNext(to)
    }

    override fun interact(params: RxPlayer): Observable<PlayerScreen.ControlsMode> {
        val observeIsPlaying = params.observeStatus()
                .map { it == PlaybackStatus.PLAYING }
                .distinctUntilChanged()

        // Nothing is emitted until every source has a value; the content flag starts as false for
        // each content id.
        return Observable.combineLatest(
                observeIsPlaying,
                setControlsModeSubject.startWith(PlayerScreen.ControlsMode.HIDDEN),
                params.observeContentId()
                        .switchMap {
                            // Restarts per content id: false until playback starts, then true,
                            // then false after the label delay.
                            observeIsPlaying
                                    .filter { it }
                                    .first()
                                    .switchMap {
                                        // Each content id yields true for
                                        // showContentLabelWhenPlayerJustStartedSec seconds,
                                        // starting from the first PLAYING status, and false
                                        // otherwise.
                                        Observable.just(false)
                                                .delay(showContentLabelWhenPlayerJustStartedSec, TimeUnit.SECONDS)
                                                .startWith(true)
                                    }
                                    .startWith(false)
                        }) { playing, setMode, forceShowContent ->
            CombineResult(playing, setMode, forceShowContent)
        }
                .switchMap {
                    // The emitted HIDDEN is not fed back into setMode, so setMode stays PLAYBACK.
                    // With the default of 5, controls hide 5 seconds after the latest input
                    // change, and any change restarts that timer.
                    if (it.playing && it.setMode == PlayerScreen.ControlsMode.PLAYBACK) {
                        Observable.just(PlayerScreen.ControlsMode.HIDDEN)
                                .delay(hideControlsTimeoutSec, TimeUnit.SECONDS)
                                .startWith(it.setMode)
                    } else if (it.forceShowContent && it.setMode == PlayerScreen.ControlsMode.HIDDEN) {
                        // The label replaces only a requested HIDDEN; other requested modes take
                        // precedence during the start window.
                        Observable.just(PlayerScreen.ControlsMode.CONTENT_LABEL_ONLY)
                    } else {
                        // Covers a requested PLAYBACK while not playing, which stays shown with no
                        // timeout.
                        Observable.just(it.setMode)
                    }
                }
                .distinctUntilChanged()
    }
}
