package com.talnemex.incremental.list.interactors

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import rx.Observable
import rx.subjects.PublishSubject

/**
 * Loads the first page on subscription, then one more page each time the list is scrolled near its
 * end, while a next page exists and none is loading. Each page first emits the loaded items with
 * isLoading true, then all items with isLoading false. A failed page ends the stream with its error.
 */
class ObserveItemsListStateInteractor<TParams, TItem>(
    private val getChunkInteractor: GetChunkInteractor<TParams, TItem>,
    private val firstChunkParams: TParams
) : ObservableInteractor<ItemsListState<TItem>, NoParams>, CanHandleScrollNearToEnd {

    private val scrolledNearToEnd = PublishSubject.create<Unit>()

    override fun handleScrollNearToEnd() = scrolledNearToEnd.onNext(Unit)

    override fun interact(params: NoParams): Observable<ItemsListState<TItem>> = Observable.defer {
        var loaded: ItemsChunk<TParams, TItem>? = null
        var loading = false
        scrolledNearToEnd.startWith(Unit)
            .filter {
                synchronized(this) {
                    val canLoad = !loading && (loaded == null || loaded?.nextChunkParams != null)
                    if (canLoad) loading = true
                    canLoad
                }
            }
            .onBackpressureDrop()
            .concatMap {
                val current = loaded
                val chunkParams = current?.nextChunkParams ?: firstChunkParams
                getChunkInteractor.interact(chunkParams).toObservable()
                    .map { chunk ->
                        val all = if (current == null) chunk else ItemsChunk.combine(current, chunk)
                        synchronized(this) { loaded = all; loading = false }
                        ItemsListState(all.items, false)
                    }
                    .startWith(ItemsListState(current?.items.orEmpty(), true))
            }
    }
}
