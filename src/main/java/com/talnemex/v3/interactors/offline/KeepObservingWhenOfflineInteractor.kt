package com.talnemex.v3.interactors.offline

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.OfflineModeManager

import rx.Observable

/**
 * Duplicates states of [stateInteractor] and adds 'isOffline' state
 * which indicates if the app is offline at the moment.
 */
class KeepObservingWhenOfflineInteractor<T>(
        private val stateInteractor: ObservableInteractor<T, NoParams>
) : ObservableInteractor<MayOfflineState<T>, NoParams> {

    /**
     * Emits nothing until both sources have emitted once; states keep flowing while offline, and
     * an error from stateInteractor ends the combined stream.
     */
    override fun interact(params: NoParams): Observable<MayOfflineState<T>> = Observable.combineLatest(
            stateInteractor.interact(params),
            OfflineModeManager.observeOffline()
    ) { state, offline ->
        MayOfflineState(
                isOffline = offline,
                state = state
        )
    }
}
