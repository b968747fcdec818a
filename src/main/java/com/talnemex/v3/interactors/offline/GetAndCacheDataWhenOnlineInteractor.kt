package com.talnemex.v3.interactors.offline

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.utils.OfflineModeManager
import com.talnemex.utils.RxSingleCache

import rx.Observable

/**
 * For making interactor which returns values from [SingleInteractor] and caches the result.
 * Data is requested only while the app is online.
 */
class GetAndCacheDataWhenOnlineInteractor<Result>(
        private val getDataInteractor: SingleInteractor<Result, NoParams>
) : ObservableInteractor<Result, NoParams> {

    /**
     * Fetches through getDataInteractor; each call to cache.get() supplies the Single used after
     * every switch to online.
     */
    private val cache = RxSingleCache<Result>(true) {
        getDataInteractor.interact(NoParams())
    }

    override fun interact(params: NoParams): Observable<Result> = OfflineModeManager.observeOffline()
            .filter {
                // Request data only when device is online
                !it
            }
            .switchMap {
                // A failed fetch becomes empty, so the outer stream survives; a later online
                // emission requests again, and distinctUntilChanged hides repeated equal results.
                cache.get()
                        .toObservable()
                        .onErrorResumeNext { Observable.empty<Result>() }
            }
            .distinctUntilChanged()
}
