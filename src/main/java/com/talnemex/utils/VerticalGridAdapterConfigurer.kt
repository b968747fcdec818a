/*
 * Gives the vertical grid's holder registrations a second set of names. Names written like types
 * are either aliases of registrations or functions that build a factory from the grid's router.
 * The two click handler classes send taps on a news header or a news item to that router. Each
 * factory function reads grid.router once, when the factory is made. The handlers read
 * outer.router again on each tap.
 */
package com.talnemex.utils

import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.ShortCollectionItem

/**
 * The vertical grid setup is [VerticalGridRegistration]; the names below are the holder creators
 * it registers, joined to the creators of this package that build those holders.
 */
typealias DiffAdapterUtilsVerticalGrid = VerticalGridRegistration
typealias VerticalGridAdapterConfigurer = VerticalGridRegistration

/**
 * Typealiases work where the registration is a class, while the functions and properties below
 * cover factories that need the router or are single values.
 */
internal typealias ShortChannelHolder = ChannelLogoRegistration
internal typealias NewsHeaderHolder = NewsHeaderRegistration
internal typealias NewsHolder = NewsRegistration
internal typealias WatchedMovieHolder = WatchedMovieRegistration
internal typealias WatchedEpisodeHolder = WatchedEpisodeRegistration
internal typealias MatchHighlightHolder = HighlightItemRegistration

/**
 * Each call builds a new factory tied to the router the grid has at that moment.
 */
internal fun OnAirChannelHolder(grid: VerticalGridRegistration) = OnAirChannelFactory(grid.router)
internal fun ShortMovieHolder(grid: VerticalGridRegistration) = MoviePreviewFactory(grid.router)
internal fun ShortMoviePosterHolder(grid: VerticalGridRegistration) = MoviePosterFactory(grid.router)
internal fun ShortSeriesHolder(grid: VerticalGridRegistration) = SeriesPreviewFactory(grid.router)
internal fun ShortSeriesPosterHolder(grid: VerticalGridRegistration) = SeriesPosterFactory(grid.router)
internal fun ShortEventHolder(grid: VerticalGridRegistration) = ProgramEventInfoFactory(grid.router)
internal fun MatchInfoHolder(grid: VerticalGridRegistration) = MatchInCollectionFactory(grid.router)
internal fun AudioHolder(grid: VerticalGridRegistration) = AudioShowFactory(grid.router)

/**
 * Getters return the registration value on each read.
 */
internal val LoadingHolder get() = LoadingRegistration
internal val HeaderHolder get() = TextHeaderRegistration
internal val ContinueWatchingHeaderHolder get() = ContinueWatchingHeaderRegistration
internal val RadioStationHolder get() = RadioStationFactory

/**
 * Opens the tapped news header's collection.
 */
class NewsHeaderClickHandler(private val outer: VerticalGridAdapterConfigurer) : (ShortCollectionItem) -> Unit {
    override fun invoke(collection: ShortCollectionItem) = outer.router.showCollectionDetails(collection)
}

class NewsClickHandler(private val outer: VerticalGridAdapterConfigurer) : (NewsItem) -> Unit {
    override fun invoke(news: NewsItem) = outer.router.showNews(news)
}
