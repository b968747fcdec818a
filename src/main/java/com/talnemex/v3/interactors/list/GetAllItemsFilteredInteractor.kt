package com.talnemex.v3.interactors.list

import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Single

/** Every item of a paged list that passes the filter against the given value. */
class GetAllItemsFilteredInteractor<TItem, TParams, TFilter>(
    getChunk: GetChunkInteractor<TParams, TItem>,
    private val filterValue: TFilter,
    private val filter: (TItem, TFilter) -> Boolean
) : SingleInteractor<List<TItem>, TParams> {
    private val getAll = GetAllItemsInteractor(getChunk)

    override fun interact(params: TParams): Single<List<TItem>> = getAll.interact(params).map { items ->
        items.filter { filter(it, filterValue) }
    }
}
