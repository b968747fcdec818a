/*
 * Holds at most one loaded item, keyed by the last requested id. Asking for a different id resets
 * the underlying RxSingleCache, whose factory then loads that id through the subclass's load.
 */
package com.talnemex.cache

import com.talnemex.utils.RxSingleCache
import rx.Single

abstract class LastLoadedItemCache<TItem, TId> {
    /**
     * The factory reads lastId, so get and putCache set it before the cache is used.
     */
    private val cache = RxSingleCache<TItem>(true, create = { load(lastId!!) })
    protected abstract fun load(id: TId): Single<TItem>

    // Switching to another id drops the cached item
    private var lastId: TId? = null
        set(value) {
            if (field != value) {
                field = value
                cache.reset()
            }
        }

    fun getIfCached(id: TId) = if (isCached(id)) cache.get() else null

    fun isCached(id: TId) = lastId == id && cache.cached()

    /**
     * Unlike getIfCached, this returns whatever is cached, whatever its id.
     */
    fun getCached(): Single<TItem>? = if (cache.cached()) cache.get() else null

    fun get(id: TId): Single<TItem> {
        if (lastId != id) {
            lastId = id
        }

        return cache.get()
    }

    fun putCache(id: TId, item: TItem) {
        // The id is set first because a changed id resets the cache, so the item stored next is
        // kept.
        lastId = id
        cache.setCached(item)
    }
}
