/*
 * Fetches blackout intervals for all given channels in one cache call, then pairs each channel
 * with its own list, in input order.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.cache.BlackoutsCache
import com.talnemex.utils.Interval
import com.talnemex.v3.items.ShortChannelItem
import rx.Single
import rx.functions.Func1

/** Pairs each channel with its catch-up blackout intervals. */
internal object ChannelBlackoutsLoader : Func1<List<ShortChannelItem>, Single<List<Pair<ShortChannelItem, List<Interval>>>>> {
    /**
     * A channel with no entry in the returned map gets an empty list, never null.
     */
    override fun call(channels: List<ShortChannelItem>): Single<List<Pair<ShortChannelItem, List<Interval>>>> =
        BlackoutsCache.getCatchupBlackoutIntervals(channels.map { it.id })
            .map { blackouts -> channels.map { it to blackouts[it.id].orEmpty() } }
}
