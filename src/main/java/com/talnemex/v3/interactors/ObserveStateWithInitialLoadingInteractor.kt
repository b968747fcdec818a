/*
 * Turns a one-shot load into a stream that reports Loading first and then Content, and keeps the
 * content it gets so that later calls can replay it. Data passed to the constructor counts as
 * already loaded.
 */
package com.talnemex.v3.interactors

import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import com.talnemex.v3.items.MayOfflineOrLoading
import rx.Observable

class ObserveStateWithInitialLoadingInteractor<TItem>(
    loadStateInteractor: SingleInteractor<TItem, in NoParams>,
    private val loadedData: TItem? = null
) : ObservableInteractor<MayOfflineOrLoading<TItem>, NoParams> {

    private val loadStateInteractor: SingleInteractor<TItem, in NoParams> = loadStateInteractor

    private val loadingState = MayOfflineOrLoading.Loading<TItem>()
    private var loaded: MayOfflineOrLoading<TItem>? = loadedData?.let { MayOfflineOrLoading.Content(it) }

    /**
     * Once loaded is set, either from the constructor or by an earlier successful load, the result
     * is a single Content with no Loading. The elvis operator takes the whole chain below as its
     * right side, so Loading followed by Content appears only while nothing is stored.
     */
    override fun interact(params: NoParams): Observable<MayOfflineOrLoading<TItem>> = loaded?.let { Observable.just(it) } ?: loadStateInteractor
        .interact(params)
        .toObservable()
        .map<MayOfflineOrLoading<TItem>> {
            MayOfflineOrLoading.Content(it)
                .also { loaded = it }
        }
        .startWith(loadingState)
}
