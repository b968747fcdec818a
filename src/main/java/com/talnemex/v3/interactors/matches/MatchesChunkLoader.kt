/*
 * Converts a page of match DTOs in two steps: first without blackouts, then through
 * ChunkWithBlackouts once the blackouts of the page's channels have loaded.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.v3.dto.MatchDto
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.params.MatchesParams
import rx.Single
import rx.functions.Func1
import java.util.Date

/** Builds the page's matches, then applies the blackouts of the channels that broadcast them. */
internal class MatchesChunkLoader(
    private val interactor: GetMatchesInteractor
) : Func1<ItemsChunk<MatchesParams, MatchDto>, Single<ItemsChunk<MatchesParams, MatchInfoItem>>> {
    override fun call(chunk: ItemsChunk<MatchesParams, MatchDto>): Single<ItemsChunk<MatchesParams, MatchInfoItem>> {
        // One NTP time is read per page, so every match on it is judged against the same now.
        val now = Date(interactor.ntp.currentTimeMillis)
        // Built with an empty blackout map; blackouts are applied only after they load.
        val matches = chunk.mapItems { MatchInfoItem.fromDto(it, emptyMap(), now) }
        // Each channel is asked for once, however many matches on the page it shows.
        val channelIds = chunk.items.mapNotNull { it.event?.channel?.id }.distinct()
        return interactor.loadChannelsWithBlackout(channelIds).map(ChunkWithBlackouts(interactor, matches))
    }
}
