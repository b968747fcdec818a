/*
 * Runs all six category searches with the same parameters and merges them into one chunk of
 * segments. Single.zip emits only once all six succeed, so an error from any one search fails the
 * whole result. Segments are listed in a fixed order: channels, events, movies, series,
 * audioshows, radio. Channel and radio segments get only the query, while the others also receive
 * the start and end dates.
 */
package com.talnemex.v3.interactors.search

import com.talnemex.incremental.list.ItemsChunk
import com.talnemex.incremental.list.interfaces.GetChunkInteractor
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.params.PaginatedSearchParams
import rx.Single
import rx.functions.Func6

class GetSearchResultInteractor : GetChunkInteractor<PaginatedSearchParams, SearchResultSegmentItem> {

    /**
     * Each category interactor is created once per instance and reused on every call.
     */
    private val getChannelsInteractor = GetChannelsSearchResultInteractor()
    private val getMoviesInteractor = GetMoviesSearchResultInteractor()
    private val getRadioStationsInteractor = GetRadioStationsSearchResultInteractor()
    private val getAudioshowsInteractor = GetAudioshowsSearchResultInteractor()
    private val getSeriesInteractor = GetSeriesSearchResultInteractor()
    private val getEventsInteractor = GetEventsSearchResultInteractor()

    /**
     * The zip argument order (channels, movies, series, events, …) differs from the segment order
     * built below, so the lambda parameters must stay matched by position to the zip arguments.
     * create may return null, and such segments are dropped. Segments whose items are empty are
     * dropped too, so a blank query, where channels and events return empty chunks, omits those
     * two segments.
     */
    override fun interact(params: PaginatedSearchParams): Single<ItemsChunk<PaginatedSearchParams, SearchResultSegmentItem>> =
            Single.zip(
                    getChannelsInteractor.interact(params),
                    getMoviesInteractor.interact(params),
                    getSeriesInteractor.interact(params),
                    getEventsInteractor.interact(params),
                    getAudioshowsInteractor.interact(params),
                    getRadioStationsInteractor.interact(params),
                    Func6 { channels, movies, series, events, audioshows, radioStations ->
                        listOf(
                                SearchResultSegmentItem.create(channels, SearchResultSegmentItem.Type.CHANNELS, params.query),
                                SearchResultSegmentItem.create(events, SearchResultSegmentItem.Type.EVENTS, params.query, params.startDate, params.endDate),
                                SearchResultSegmentItem.create(movies, SearchResultSegmentItem.Type.MOVIES, params.query, params.startDate, params.endDate),
                                SearchResultSegmentItem.create(series, SearchResultSegmentItem.Type.SERIES, params.query, params.startDate, params.endDate),
                                SearchResultSegmentItem.create(audioshows, SearchResultSegmentItem.Type.AUDIOSHOWS, params.query, params.startDate, params.endDate),
                                SearchResultSegmentItem.create(radioStations, SearchResultSegmentItem.Type.RADIO, params.query)
                        )
                                .filterNotNull()
                                .filter { it.items.isNotEmpty() }
                                .let { ItemsChunk(it) }
                    })
}
