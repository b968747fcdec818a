package com.talnemex.rxplayer.interactors

import com.talnemex.eventbasedplayer.state.PlaybackStatus
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.rxplayer.RxPlayer
import rx.Observable
import rx.functions.Func2
import rx.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Interactor for observing controls visibility state when [RxPlayer] is active.
 * Can accept commands to show/hide controls
 * State is `true` if controls are visible and `false` otherwise
 * @property hideControlsTimeoutSec - number of seconds from last user action after which controls should be hidden (if player does not have any show/hide events)
 * @property showControlsWhenPlaybackStarted - control whether player should show controls when playback is started (`true`)
 *                                             or after some action from user (`false`)
 */
class ObserveControlsVisibilityInteractor(
        private val hideControlsTimeoutSec: Long = 5,
        private val showControlsWhenPlaybackStarted: Boolean = false) : ObservableInteractor<Boolean, RxPlayer> {

    /**
     * PublishSubject keeps nothing, so show or hide commands sent while nobody is subscribed to
     * interact() are lost.
     */
    private val showControlsSubject = PublishSubject.create<Unit>()
    private val hideControlsSubject = PublishSubject.create<Unit>()

    // When visibility of controls is changed (manually or by timeout, or interrupted by manual show),
    // new time interval for hiding is calculated
    override fun interact(params: RxPlayer): Observable<Boolean> {
        // distinctUntilChanged keeps repeated PLAYING statuses from restarting the pending hide
        // timer.
        val observeIsPlaying = params.observeStatus()
                .map { it == PlaybackStatus.PLAYING }
                .distinctUntilChanged()
        // startWith seeds the command stream, so playback starts with controls visible only if
        // showControlsWhenPlaybackStarted is true.
        return Observable.combineLatest(
                showControlsSubject.map { true }
                        .mergeWith(hideControlsSubject.map { false })
                        .startWith(showControlsWhenPlaybackStarted),
                observeIsPlaying,
                Func2 { show: Boolean, isPlaying: Boolean -> Pair(show, isPlaying) })
                .switchMap { (show, isPlaying) ->
                    if (isPlaying) {
                        if (show) {
                            // switchMap drops this timer on any new command or status change. With
                            // 5 seconds, a show at t=0 hides at t=5, and another show at t=3 moves
                            // hiding to t=8.
                            Observable.just(false).delay(hideControlsTimeoutSec, TimeUnit.SECONDS).startWith(true)
                        } else {
                            Observable.just(false)
                        }
                    } else {
                        // While not playing, controls stay visible and commands have no effect.
                        Observable.just(true)
                    }
                }
                .distinctUntilChanged()
    }

    fun showControls() = showControlsSubject.onNext(Unit)

    fun hideControls() = hideControlsSubject.onNext(Unit)
}
