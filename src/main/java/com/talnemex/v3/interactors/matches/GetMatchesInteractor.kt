/*
 * Loads a chunk of matches from the API and passes it to MatchesChunkLoader, which receives this
 * interactor so it can reach ntp and loadChannelsWithBlackout. That helper fetches short channels
 * by id, maps them with ShortChannelItemsMapper and pairs each with blackout intervals via
 * ChannelBlackoutsLoader.
 */
package com.talnemex.v3.interactors.matches

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.utils.Interval
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.params.MatchesParams
import rx.Single

class GetMatchesInteractor : GetChunkInteractor<MatchesParams, MatchInfoItem> {
    /**
     * Internal so ChunkWithBlackouts can read the NTP time.
     */
    internal val ntp = Ntp.getInstance(TvApplication.getInstance())

    override fun interact(params: MatchesParams): Single<ItemsChunk<MatchesParams, MatchInfoItem>> =
        Api().getMatches(params)
            .flatMap(MatchesChunkLoader(this))

    internal fun loadChannelsWithBlackout(ids: List<String>): Single<List<Pair<ShortChannelItem, List<Interval>>>> =
        if (ids.isEmpty())
            /**
             * With no ids no request is made and an empty list is emitted at once.
             */
            Single.just(emptyList())
        else
            Api().getAllShortChannelsByIds(ids)
                .map(ShortChannelItemsMapper)
                .flatMap(ChannelBlackoutsLoader)
}
