package com.talnemex.v3.interactors.list

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.mvp.interactors.SingleInteractor
import rx.Single

/** Every item of a paged list, loading page after page until there is no next one. */
class GetAllItemsInteractor<TItem, TParams>(
    private val getChunk: GetChunkInteractor<TParams, TItem>
) : SingleInteractor<List<TItem>, TParams> {
    override fun interact(params: TParams): Single<List<TItem>> = loadFrom(params).map { it.items }

    private fun loadFrom(params: TParams): Single<ItemsChunk<TParams, TItem>> = getChunk.interact(params).flatMap { chunk ->
        chunk.nextChunkParams?.let { next -> loadFrom(next).map { ItemsChunk.combine(chunk, it) } } ?: Single.just(chunk)
    }
}
