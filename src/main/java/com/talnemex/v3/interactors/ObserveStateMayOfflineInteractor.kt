/*
 * Wraps an items interactor so that offline mode yields the last loaded content, or an Offline
 * marker, instead of a live load. Every offline flag from OfflineModeManager switches the stream.
 * When offline, it emits the cached state. When online, it subscribes the wrapped interactor
 * afresh and records content states through RecordLoadedState. An OfflineError from the wrapped
 * interactor is mapped to the cached or Offline state, and any other error is passed on.
 */
package com.talnemex.v3.interactors

import com.talnemex.api.OfflineError
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.utils.OfflineModeManager
import com.talnemex.v3.interactors.core.WrapperInteractor
import com.talnemex.v3.items.MayOfflineOrLoading
import rx.Observable

class ObserveStateMayOfflineInteractor<TItem, TParams, TInteractor : ObservableInteractor<MayOfflineOrLoading<TItem>, in TParams>>(
        createItemsInteractor: () -> TInteractor
) : WrapperInteractor<TInteractor>(createItemsInteractor), ObservableInteractor<MayOfflineOrLoading<TItem>, TParams> {
    /**
     * Kept across interact calls on the same instance, so the next offline period reuses it.
     */
    var lastLoadedState: MayOfflineOrLoading.Content<TItem>? = null
    private val offlineState: MayOfflineOrLoading<TItem> = MayOfflineOrLoading.Offline()
    /**
     * Resolved once at construction. If the wrapped interactor does not implement
     * CanHandleScrollNearToEnd, it is null and scroll calls do nothing.
     */
    private var scrollNearToEndHandler: CanHandleScrollNearToEnd? = getOrCreateWrappedInteractor() as? CanHandleScrollNearToEnd

    /**
     * switchMap drops an in-flight load as soon as the offline flag changes.
     */
    override fun interact(params: TParams): Observable<MayOfflineOrLoading<TItem>> {
        return OfflineModeManager
                .observeOffline()
                .switchMap { isOffline ->
                    if (isOffline) Observable.just(lastLoadedState ?: offlineState)
                    else getOrCreateWrappedInteractor()
                            .interact(params)
                            .doOnNext(RecordLoadedState(this))
                            .onErrorReturn { throwable ->
                                if (throwable is OfflineError) {
                                    // onErrorReturn emits this one state and then completes the
                                    // inner stream, which stays quiet until the offline flag emits
                                    // again.
                                    lastLoadedState ?: offlineState
                                } else {
                                    // Any other error still reaches the subscriber and ends the
                                    // whole stream.
                                    throw throwable
                                }
                            }
                }
    }

    override fun handleScrollNearToEnd() {
        scrollNearToEndHandler?.handleScrollNearToEnd()
    }
}
