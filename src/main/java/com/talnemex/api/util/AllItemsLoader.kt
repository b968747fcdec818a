/*
 * Fetches every page of a paged list: it requests offset zero, then sequentially the page at
 * offset plus count, merging each into the accumulated response.
 */
package com.talnemex.api.util

import rx.Single

abstract class AllItemsLoader<T> {
    abstract fun createLoad(offset: Int, limit: Int): Single<ListItemsResponse<T>>

    fun getAll(limit: Int): Single<ListItemsResponse<T>> {
        return createLoad(0, limit)
                .loadNext(limit)
    }

    private fun Single<ListItemsResponse<T>>.loadNext(limit: Int): Single<ListItemsResponse<T>> {
        return flatMap {
            val newOffset = it.meta.pagination.let { it.offset + it.count }
            // Stops on an empty page or once the next offset reaches total; offset 0, count 10,
            // total 25 requests createLoad(10, limit) next.
            if (it.meta.pagination.count > 0 && newOffset < it.meta.pagination.total) {
                createLoad(newOffset, limit)
                        .map(it::mergeWith)
                        .loadNext(limit)
            } else {
                Single.just(it)
            }
        }
    }
}
