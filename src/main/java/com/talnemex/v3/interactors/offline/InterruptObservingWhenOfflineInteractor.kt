package com.talnemex.v3.interactors.offline

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.OfflineModeManager

import rx.Observable

/**
 * @property stateInteractor - states observer
 * @property emptyState - state that is returned in offline mode when [stateInteractor] never returns state before
 */
class InterruptObservingWhenOfflineInteractor<T>(
        private val stateInteractor: ObservableInteractor<T, NoParams>,
        emptyState: T
) : ObservableInteractor<MayOfflineState<T>, NoParams> {
    /***
     * Last state emitted by [stateInteractor]
     */
    private var lastState: T = emptyState

    /**
     * switchMap unsubscribes from stateInteractor when the offline flag changes, so observing
     * stops while offline and resubscribes on return.
     */
    override fun interact(params: NoParams): Observable<MayOfflineState<T>> = OfflineModeManager.observeOffline().switchMap { offline ->
        // If offline then return cached one because we can't interact with the [stateInteractor]
        if (offline) {
            // Holds emptyState until stateInteractor has emitted at least once.
            Observable.just(MayOfflineState(true, lastState))
        } else {
            // Try to load the new state, but if it fails then use cached one
            stateInteractor.interact(params)
                    .map {
                        // lastState is shared by every subscription to this instance.
                        lastState = it
                        // On error the stream still reports online with the last known state, then
                        // waits for the next offline change.
                        MayOfflineState(false, it)
                    }
                    .onErrorReturn { MayOfflineState(false, lastState) }
        }
    }
}
