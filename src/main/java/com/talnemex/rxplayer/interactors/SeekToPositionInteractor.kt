package com.talnemex.rxplayer.interactors

import com.talnemex.mvp.interactors.CompletableInteractor
import com.talnemex.rxplayer.RxPlayer
import rx.Completable
import rx.Observable
import rx.subjects.PublishSubject
import com.talnemex.eventbasedplayer.state.PlaybackStatus

/**
 * Interactor for seeking to some position in stream and convenient interaction with seek bar.
 * Player is paused after seek bar interaction has been started automatically
 */
class SeekToPositionInteractor : CompletableInteractor<SeekToPositionInteractor.Params> {
    data class Params(
            val positionMs: Int,
            val player: RxPlayer)

    private var lastPositionMs: Int? = null
    private val positionSubject = PublishSubject.create<Int>()

    /**
     * Change current target position.
     * @param positionMs - position in current stream (in milliseconds)
     */
    fun setTargetPosition(positionMs: Int) {
        lastPositionMs = positionMs
        positionSubject.onNext(positionMs)
    }

    override fun interact(params: Params): Completable {
        // Seeding here with the requested position; targets set after interact() is called replace it.
        lastPositionMs = params.positionMs
        // Stays false if unsubscribed before the first status arrives, which triggers the fallback
        // seek below.
        var handled = false
        return params.player.observeStatus()
                .first()
                .flatMap { status ->
                        handled = true
                        // The status is read once, so pause on subscribe and resume on unsubscribe
                        // both act only if playback was PLAYING at that moment.
                        observeSeekPosition()
                            .doOnNext {
                                    // The subject is never completed here, so seeking continues
                                    // until unsubscribed.
                                    params.player.seekTo(it)
                            }
                            .doOnSubscribe {
                                if (status == PlaybackStatus.PLAYING) {
                                    params.player.pause()
                                }
                            }
                            .doOnUnsubscribe {
                                if (status == PlaybackStatus.PLAYING) {
                                    params.player.play()
                                }
                            }
                    }
                .toCompletable()
                .doOnUnsubscribe {
                    // If no status arrived before unsubscribing, seek to the requested position directly
                    if (!handled) {
                        // params.positionMs is also the initial target replayed on the normal path.
                        params.player.seekTo(params.positionMs)
                    }
                }
    }

    // Method must be used internally inside interactor only
    internal fun observeSeekPosition(): Observable<Int> {
        // Replays a target set before this subscription, since the subject itself replays nothing.
        val lastPos = lastPositionMs
        return if (lastPos != null) {
            positionSubject.startWith(lastPos)
        } else {
            positionSubject
        }
    }
}
