/*
 * Adapts a function to AllItemsLoader, so a paged call such as a Retrofit method reference can be
 * passed in without subclassing.
 */
package com.talnemex.api.util

import rx.Single

class AllItemsLoaderImpl<T>(private val createLoad: (offset: Int, limit: Int) -> Single<ListItemsResponse<T>>) : AllItemsLoader<T>() {
    override fun createLoad(offset: Int, limit: Int): Single<ListItemsResponse<T>> {
        return createLoad.invoke(offset, limit)
    }
}
