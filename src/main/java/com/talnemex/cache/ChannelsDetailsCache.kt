/*
 * Caches channel details per id, giving each id its own `RxSingleCache` created with a one-minute
 * reset timeout. `getIfCached` lets callers read the stored details without starting a load.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.ChannelDetailsItem
import rx.Single
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit

object ChannelsDetailsCache {
    private val cachesMap = ConcurrentHashMap<String, RxSingleCache<ChannelDetailsItem>>()

    fun get(id: String): Single<ChannelDetailsItem> =
            cachesMap.getOrPut(id) {
                RxSingleCache(resetByTimeoutMs = TimeUnit.MINUTES.toMillis(1)) {
                    createCacheItem(id)
                }
            }.get()

    /**
     * Returns null rather than loading when no cache exists for the id or the cache reports
     * nothing cached.
     */
    fun getIfCached(id: String): Single<ChannelDetailsItem>? =
            cachesMap[id]
                    ?.takeIf { it.cached() }
                    ?.get()

    private fun createCacheItem(id: String): Single<ChannelDetailsItem> =
            Api().getChannelDetails(id).map { ChannelDetailsItem.fromDto(it) }
}
