/*
 * Fetches short blackout lists from the API and caches them per channel, with one `RxSingleCache`
 * for each channel id. Catch-up intervals and live blackouts are both filtered views of that same
 * cached list, so one load serves both.
 */
package com.talnemex.cache

import com.talnemex.api.Api
import com.talnemex.utils.Interval
import com.talnemex.utils.RxSingleCache
import com.talnemex.v3.items.BlackoutItem
import rx.Single
import java.util.concurrent.ConcurrentHashMap

object BlackoutsCache {
    private val cachesMap = ConcurrentHashMap<String, RxSingleCache<List<BlackoutItem>>>()

    /**
     * Makes one request per channel and zips the results into a map keyed by channel id. A
     * duplicate id collapses to a single entry, and any failing request fails the whole result.
     */
    fun getCatchupBlackoutIntervals(channelsIds: List<String>): Single<Map<String, List<Interval>>> =
            channelsIds.map { channelId ->
                getCatchupBlackoutIntervals(channelId).map { intervals ->
                    channelId to intervals
                }
            }.let { requests ->
                if (requests.isEmpty())
                    // An empty id list gives an empty map straight away, without any API call.
                    Single.just(emptyMap())
                else
                    Single.zip(requests) { pairs ->
                        pairs.asSequence()
                                .map { it as Pair<String, List<Interval>> }
                                .toMap()
                    }
            }

    /**
     * Only items with `catchupAvailable` false become intervals. For example, a 10:00–11:00 item
     * with catch-up disabled yields `Interval(10:00, 11:00)`.
     */
    fun getCatchupBlackoutIntervals(channelId: String): Single<List<Interval>> =
            getOrLoadBlackouts(channelId)
                    .map { items ->
                        items.filter { !it.catchupAvailable }
                                .map { Interval(it.startAt, it.endAt) }
                    }

    fun getLiveBlackouts(channelId: String): Single<List<BlackoutItem>> =
            getOrLoadBlackouts(channelId)
                    .map { items ->
                        items.filter { !it.liveAvailable }
                    }

    private fun getOrLoadBlackouts(channelId: String) =
            cachesMap.getOrPut(channelId) {
                RxSingleCache {
                    loadBlackouts(channelId)
                }
            }.get()

    private fun loadBlackouts(channelId: String): Single<List<BlackoutItem>> =
            Api().getShortBlackouts(channelId)
                    .map { list ->
                        list.map { BlackoutItem.fromDto(it) }
                    }
}
