/*
 * Wraps a content stream in screen states: while offline mode is on it emits a single OFFLINE
 * state, and otherwise it replays the last known state, then maps each content item to CONTENT, or
 * an error to one ERROR state. Each offline switch restarts the content stream through switchMap.
 */
package com.talnemex.v3.interactors.core

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.OfflineModeManager
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus

import rx.Observable

class ObserveScreenStateInteractor<Content>(
    val observeContentInteractor: ObservableInteractor<Content, NoParams>,
    initialState: ScreenState<Content> = ScreenState(ScreenStatus.LOADING)
) : ObservableInteractor<ScreenState<Content>, NoParams> {

    /**
     * Only states from the online branch are stored here, so OFFLINE is never replayed after
     * reconnecting.
     */
    var lastScreenState: ScreenState<Content> = initialState

    override fun interact(params: NoParams): Observable<ScreenState<Content>> {
        val observeData = observeContentInteractor.interact(params)
            .map { ScreenState(ScreenStatus.CONTENT, it) }
            .onErrorReturn { ScreenState<Content>(ScreenStatus.ERROR) }
        return OfflineModeManager
            .observeOffline()
            .distinctUntilChanged()
            .switchMap { offline ->
                if (offline) {
                    Observable.just(ScreenState<Content>(ScreenStatus.OFFLINE))
                } else {
                    // Replays the last known state while content reloads
                    observeData
                        .startWith(lastScreenState)
                        .doOnNext { lastScreenState = it }
                }
            }
    }
}
