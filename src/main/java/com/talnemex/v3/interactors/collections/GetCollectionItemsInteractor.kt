/*
 * Loads one chunk of a collection's items for an incremental list, choosing the API call and
 * mapper by the collection type and returning every item as Any. Event and match chunks also fetch
 * catch-up blackout intervals for their channels and receive the current NTP time as "now".
 * Highlights need their parent match's title and start time. These come from a shared cache that
 * is filled from match items in each chunk and, for ids still missing, from one batch match
 * request before the chunk is mapped.
 */
package com.talnemex.v3.interactors.collections

import com.talnemex.api.Api
import com.talnemex.api.Ntp
import com.talnemex.app.TvApplication
import com.talnemex.cache.BlackoutsCache
import com.talnemex.features.radio.RadioStation
import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.libcommonutils.time.DateFormatHelper
import com.talnemex.v3.dto.MatchDto
import com.talnemex.v3.dto.MatchOrHighlightDto
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ShortAudioshowItem
import com.talnemex.v3.items.params.CollectionItemsParams
import com.talnemex.v3.items.params.CollectionType
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import rx.Single

class GetCollectionItemsInteractor : GetChunkInteractor<CollectionItemsParams, Any> {

    /**
     * Holds only the two match fields that a highlight item is built from.
     */
    private data class MatchForHighlight(
        val title: String,
        val startAt: Date
    )

    /**
     * Resolved once when the interactor is created; every "now" below is read from this NTP clock
     * instead of the device clock.
     */
    private val ntp = TvApplication.getInstance().let { Ntp.getInstance(it) }

    // Match title and start time by match id, used to label highlights
    private val matchesCache = ConcurrentHashMap<String, MatchForHighlight>()

    /**
     * Each branch creates its own Api instance and returns a lazy Single, so no request starts
     * until the caller subscribes.
     */
    override fun interact(params: CollectionItemsParams): Single<ItemsChunk<CollectionItemsParams, Any>> =
        when (params.type) {
            CollectionType.CHANNEL_LOGO -> Api().getCollectionChannels(params).map {
                channelLogoMapper(it)
            }

            CollectionType.CHANNEL_PREVIEW -> Api().getCollectionChannels(params).map {
                channelPreviewMapper(it)
            }

            CollectionType.MOVIE_POSTER -> Api().getCollectionMovies(params).map {
                moviePosterMapper(it)
            }

            CollectionType.MOVIE_PREVIEW -> Api().getCollectionMovies(params).map {
                moviePreviewMapper(it)
            }

            CollectionType.SERIES_POSTER -> Api().getCollectionSeries(params).map {
                seriesPosterMapper(it)
            }

            CollectionType.AUDIO_SHOWS -> Api().getCollectionAudioshows(params).map { chunk ->
                chunk.mapItems { ShortAudioshowItem.from(it) as Any }
            }

            CollectionType.RADIO_STATIONS -> Api().getCollectionRadio(params).map { chunk ->
                chunk.mapItems { RadioStation.fromDto(it) as Any }
            }

            CollectionType.EVENTS -> Api().getCollectionEvents(params).flatMap { chunk ->
                val channelIds = chunk.items.map { it.channel.id }.distinct()
                BlackoutsCache.getCatchupBlackoutIntervals(channelIds).map { blackouts ->
                    val now = Date(ntp.currentTimeMillis)
                    chunk.mapItems { dto ->
                        ProgramEventInfoItem.fromShortDto(
                            dto,
                            blackouts[dto.channel.id].orEmpty(),
                            now
                        )
                    }
                }
            }

            CollectionType.NEWS -> Api().getCollectionNews(params).map { chunk ->
                chunk.mapItems { NewsItem.fromDto(it) as Any }
            }

            CollectionType.MATCHES_AND_HIGHLIGHTS -> Api().getCollectionMatchesAndHighlights(params)
                .flatMap { chunk ->
                    matchesCache.putAll(
                        chunk.items
                            .filterIsInstance<MatchOrHighlightDto.Match>()
                            .mapNotNull { it.item }
                            .associate { it.id to it.matchToHighlightInfo() }
                    )

                    // Matches whose event or channel is null contribute no channel id.
                    val channelIds = chunk.items
                        .filterIsInstance<MatchOrHighlightDto.Match>()
                        .mapNotNull { it.item.event?.channel?.id }
                    val requiredMatchIds = chunk.items
                        .filterIsInstance<MatchOrHighlightDto.Highlight>()
                        .mapNotNull { it.item.matchId }
                        .toSet()
                    // For example, if the highlights need matches a and b and a was cached from
                    // this chunk, only b is requested.
                    val unknownIds = requiredMatchIds.filter { !matchesCache.containsKey(it) }
                    val blackoutObservable = BlackoutsCache.getCatchupBlackoutIntervals(channelIds)
                    // Single.just(Unit) lets the zip below complete without a network call when
                    // every needed match is already cached.
                    val matchesObservable = if (unknownIds.isEmpty()) Single.just(Unit) else {
                        Api().getAllMatchesByIds(unknownIds).map {
                            matchesCache.putAll(it.associate { it.id to it.matchToHighlightInfo() })
                        }
                    }
                    // Mapping runs only after both the blackouts and the match fetch have
                    // finished, so the cache already holds any fetched matches when highlights are
                    // built.
                    Single.zip(blackoutObservable, matchesObservable) { blackouts, _ ->
                        val now = Date(ntp.currentTimeMillis)
                        // Takes a snapshot of the cache limited to the ids this chunk's highlights
                        // reference.
                        val loadedMatches = matchesCache.filterKeys { it in requiredMatchIds }
                        chunk.mapItems { dto ->
                            when (dto) {
                                is MatchOrHighlightDto.Match -> MatchInfoItem.fromDto(
                                    dto.item,
                                    blackouts,
                                    now
                                )

                                is MatchOrHighlightDto.Highlight -> {
                                    // A highlight with a null matchId, or whose match was not
                                    // returned, gets an empty title and a null start time.
                                    val matchInfo = loadedMatches[dto.item.matchId]
                                    MatchHighlightItem.fromDto(
                                        dto.item,
                                        matchInfo?.title ?: "",
                                        matchInfo?.startAt
                                    )
                                }
                            }
                        }
                    }
                }
        }

    /**
     * A null match title becomes an empty string, and startsAt is converted to a Date by
     * DateFormatHelper.
     */
    private fun MatchDto.matchToHighlightInfo() =
        MatchForHighlight(
            title = title ?: "",
            startAt = DateFormatHelper.parseDateString(startsAt)
        )
}
