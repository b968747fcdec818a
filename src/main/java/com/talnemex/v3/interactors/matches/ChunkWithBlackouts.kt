/*
 * Passes the chunk's items through MatchBlackoutMapper together with each channel's blackout
 * intervals, looked up by channel id, and the current NTP time.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.utils.Interval
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.params.MatchesParams
import rx.functions.Func1
import java.util.Date

internal class ChunkWithBlackouts(
    private val interactor: GetMatchesInteractor,
    private val chunk: ItemsChunk<MatchesParams, MatchInfoItem>
) : Func1<List<Pair<ShortChannelItem, List<Interval>>>, ItemsChunk<MatchesParams, MatchInfoItem>> {

    override fun call(list: List<Pair<ShortChannelItem, List<Interval>>>): ItemsChunk<MatchesParams, MatchInfoItem> {
        // associate keeps the last pair when two channels share an id.
        val channelIdToBlackout = list.associate { it.first.id to it.second }
        // Time comes from the interactor's NTP clock, not the device clock.
        val nowDate = Date(interactor.ntp.currentTimeMillis)
        return chunk.mapItems(MatchBlackoutMapper(channelIdToBlackout, nowDate))
    }
}
