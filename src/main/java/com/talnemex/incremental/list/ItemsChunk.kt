package com.talnemex.incremental.list

import com.talnemex.api.util.ListItemsResponse
import com.talnemex.v3.items.params.PaginationParams

/**
 * One loaded page of a list: its items, the params of the next page (null on the last page) and
 * the total the server reports, when known.
 */
data class ItemsChunk<TParams, TItem>(
    val items: List<TItem>,
    val nextChunkParams: TParams? = null,
    val possibleTotalCount: Int? = null
) {
    /** The same page with each item mapped, items mapped to null dropped; the next params and total are kept. */
    fun <R : Any> mapItems(mapper: (TItem) -> R?): ItemsChunk<TParams, R> = ItemsChunk(items.mapNotNull(mapper), nextChunkParams, possibleTotalCount)

    companion object {
        /**
         * The next page starts after the returned items (pagination offset + count) and exists
         * while the total is beyond it. Null items are dropped.
         */
        fun <TParams, TItem : Any> fromResponse(
            response: ListItemsResponse<out TItem?>,
            params: TParams,
            withOffset: TParams.(Int) -> TParams
        ): ItemsChunk<TParams, TItem> {
            val nextOffset = response.paginationLoadingOffset
            val total = response.paginationTotalCount
            return ItemsChunk(
                response.data.filterNotNull(),
                if (total > nextOffset) params.withOffset(nextOffset) else null,
                total
            )
        }

        fun <TItem : Any> create(response: ListItemsResponse<out TItem?>, params: PaginationParams): ItemsChunk<PaginationParams, TItem> =
            fromResponse(response, params) { copy(offset = it) }

        /**
         * The items of both pages in order; the next params and total of the later one.
         */
        fun <TParams, TItem> combine(first: ItemsChunk<TParams, TItem>, second: ItemsChunk<TParams, TItem>) =
            ItemsChunk(first.items + second.items, second.nextChunkParams, second.possibleTotalCount ?: first.possibleTotalCount)
    }
}
