/*
 * Wraps another list-state interactor. For each state that is not loading, it replaces the items
 * with the output of ItemsUpdater and keeps the rest of the state. Loading states pass through as
 * they are. Because of switchMap, a newer state unsubscribes the updater stream of the previous
 * one. Scroll-near-end calls go to the wrapped interactor only when it implements
 * CanHandleScrollNearToEnd.
 */
package com.talnemex.v3.interactors.list

import com.talnemex.incremental.list.ItemsListState
import com.talnemex.incremental.list.interfaces.CanHandleScrollNearToEnd
import com.talnemex.mvp.interactors.NoParams
import com.talnemex.mvp.interactors.ObservableInteractor
import com.talnemex.v3.entities.ItemsUpdater
import rx.Observable

class ObserveItemsListStateWithContentUpdatesInteractor<TItem>(
    itemsListStateInteractor: ObservableInteractor<ItemsListState<TItem>, in NoParams>,
    private val itemsUpdater: ItemsUpdater = ItemsUpdater()
) : ObservableInteractor<ItemsListState<out TItem>, NoParams>, CanHandleScrollNearToEnd {
    /**
     * The cast narrows the in-projected params type to NoParams so that interact can be called
     * with this class's params.
     */
    private val itemsListStateInteractor = itemsListStateInteractor as ObservableInteractor<ItemsListState<TItem>, NoParams>
    /**
     * This is null when the wrapped interactor cannot handle scrolling, and then
     * handleScrollNearToEnd does nothing.
     */
    private val scrollNearToEndHandler: CanHandleScrollNearToEnd? =
            itemsListStateInteractor as? CanHandleScrollNearToEnd

    override fun handleScrollNearToEnd() {
        scrollNearToEndHandler?.handleScrollNearToEnd()
    }

    override fun interact(params: NoParams): Observable<ItemsListState<out TItem>> =
            itemsListStateInteractor
                    .interact(params)
                    .switchMap { state ->
                        if (state.isLoading) {
                            Observable.just(state)
                        } else {
                            itemsUpdater
                                    .updateItems(state.items)
                                    .map { items -> state.copy(items = items) }
                        }
                    }
}
