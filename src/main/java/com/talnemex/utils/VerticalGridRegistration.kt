/*
 * Configures a DiffAdapterFactory builder for a vertical grid by registering twenty item classes,
 * each with a layout, the builder's default recycled-view count, a boolean flag, a holder factory
 * and a trailing null. Most holder factories are built with this registration, whose public router
 * is then within their reach; LoadingHolder, HeaderHolder, ContinueWatchingHeaderHolder and
 * RadioStationHolder are passed alone. The two segment types get inline factories whose
 * SegmentViewHolder callback sends the router to the matching search or product screen. Because
 * the class is itself a builder-configuring function, an instance can be handed over wherever such
 * a configuration is expected.
 */
package com.talnemex.utils

import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.features.radio.RadioStation
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.ContinueWatchingHeader
import com.talnemex.v3.items.HeaderItem
import com.talnemex.v3.items.LoadingItem
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.NewsHeader
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.SearchResultSegmentItem
import com.talnemex.v3.items.ShortAudioshowItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.ShortSeriesPreviewItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.SegmentViewHolder

class VerticalGridRegistration(val router: Router) : (DiffAdapterFactory.Builder<Unit>) -> Unit {
    override fun invoke(builder: DiffAdapterFactory.Builder<Unit>) {
        // Inside run, register and defaultMaxRecycledViewCount resolve on the builder, and plain
        // this is the builder, so this@VerticalGridRegistration is needed to pass the registration
        // itself.
        builder.run {
            // The fourth argument is true only for the two segment types, NewsHeader, NewsItem,
            // LoadingItem, HeaderItem and ContinueWatchingHeader; the other thirteen registrations
            // pass false.
            register(
                ShortChannelItem::class.java,
                R.layout.item_channel_icon,
                defaultMaxRecycledViewCount,
                false,
                ShortChannelHolder(this@VerticalGridRegistration),
                null
            )
            register(
                OnAirChannelItem::class.java,
                R.layout.item_on_air_channel,
                defaultMaxRecycledViewCount,
                false,
                OnAirChannelHolder(this@VerticalGridRegistration),
                null
            )
            register(
                ShortMoviePreviewItem::class.java,
                R.layout.item_movie,
                defaultMaxRecycledViewCount,
                false,
                ShortMovieHolder(this@VerticalGridRegistration),
                null
            )
            register(
                ShortMoviePosterItem::class.java,
                R.layout.item_movie_poster,
                defaultMaxRecycledViewCount,
                false,
                ShortMoviePosterHolder(this@VerticalGridRegistration),
                null
            )
            register(
                ShortSeriesPreviewItem::class.java,
                R.layout.item_series,
                defaultMaxRecycledViewCount,
                false,
                ShortSeriesHolder(this@VerticalGridRegistration),
                null
            )
            register(
                ShortSeriesPosterItem::class.java,
                R.layout.item_series_poster,
                defaultMaxRecycledViewCount,
                false,
                ShortSeriesPosterHolder(this@VerticalGridRegistration),
                null
            )
            register(
                ProgramEventInfoItem::class.java,
                R.layout.item_short_event,
                defaultMaxRecycledViewCount,
                false,
                ShortEventHolder(this@VerticalGridRegistration),
                null
            )
            // The factory lambda builds a SegmentViewHolder for each inflated view, and its
            // callback branches on the item's type to choose a search result screen.
            register(
                SearchResultSegmentItem::class.java,
                R.layout.item_collection,
                defaultMaxRecycledViewCount,
                true,
                { itemView ->
                    SegmentViewHolder<SearchResultSegmentItem>(itemView, router) { item ->
                        when (item.type) {
                            // Channel results get only the query, while the movie, event, series
                            // and audio show branches also pass the item's start and end dates.
                            SearchResultSegmentItem.Type.CHANNELS -> router.showChannelsSearchResult(item.query)
                            SearchResultSegmentItem.Type.MOVIES -> router.showMoviesSearchResult(item.query, item.startDate, item.endDate)
                            SearchResultSegmentItem.Type.EVENTS -> router.showEventsSearchResult(item.query, item.startDate, item.endDate)
                            SearchResultSegmentItem.Type.SERIES -> router.showSeriesSearchResult(item.query, item.startDate, item.endDate)
                            // Any other type falls into the empty else branch, so the callback
                            // then does nothing.
                            SearchResultSegmentItem.Type.AUDIOSHOWS -> router.showAudioShowsSearchResult(item.query, item.startDate, item.endDate)
                            else -> {
                            }
                        }
                    }
                },
                null
            )
            // Reuses item_collection like the search segment, but every segment goes to the same
            // product content screen, with the whole segment passed on.
            register(
                ContentByProductSegment::class.java,
                R.layout.item_collection,
                defaultMaxRecycledViewCount,
                true,
                { itemView ->
                    SegmentViewHolder<ContentByProductSegment>(itemView, router) { segment ->
                        router.showProductContent(segment)
                    }
                },
                null
            )
            register(
                NewsHeader::class.java,
                R.layout.item_news_header,
                defaultMaxRecycledViewCount,
                true,
                NewsHeaderHolder(this@VerticalGridRegistration),
                null
            )
            register(
                NewsItem::class.java,
                R.layout.item_news,
                defaultMaxRecycledViewCount,
                true,
                NewsHolder(this@VerticalGridRegistration),
                null
            )
            // Watched movies and watched episodes are registered as separate nested classes, each
            // with its own layout and holder.
            register(
                WatchedItem.Movie::class.java,
                R.layout.item_watched_movie,
                defaultMaxRecycledViewCount,
                false,
                WatchedMovieHolder(this@VerticalGridRegistration),
                null
            )
            register(
                WatchedItem.Episode::class.java,
                R.layout.item_watched_episode,
                defaultMaxRecycledViewCount,
                false,
                WatchedEpisodeHolder(this@VerticalGridRegistration),
                null
            )
            // Passed without the registration, unlike the holder factories above.
            register(
                LoadingItem::class.java,
                R.layout.item_loading,
                defaultMaxRecycledViewCount,
                true,
                LoadingHolder,
                null
            )
            register(
                HeaderItem::class.java,
                R.layout.item_header,
                defaultMaxRecycledViewCount,
                true,
                HeaderHolder,
                null
            )
            register(
                ContinueWatchingHeader::class.java,
                R.layout.item_continue_watching_header,
                defaultMaxRecycledViewCount,
                true,
                ContinueWatchingHeaderHolder,
                null
            )
            // MatchHighlightItem and MatchInfoItem share the item_highlight layout but each has
            // its own holder.
            register(
                MatchHighlightItem::class.java,
                R.layout.item_highlight,
                defaultMaxRecycledViewCount,
                false,
                MatchHighlightHolder(this@VerticalGridRegistration),
                null
            )
            register(
                MatchInfoItem::class.java,
                R.layout.item_highlight,
                defaultMaxRecycledViewCount,
                false,
                MatchInfoHolder(this@VerticalGridRegistration),
                null
            )
            // ShortAudioshowItem and RadioStation share item_audio; AudioHolder receives this
            // registration, while RadioStationHolder is passed alone.
            register(
                ShortAudioshowItem::class.java,
                R.layout.item_audio,
                defaultMaxRecycledViewCount,
                false,
                AudioHolder(this@VerticalGridRegistration),
                null
            )
            register(
                RadioStation::class.java,
                R.layout.item_audio,
                defaultMaxRecycledViewCount,
                false,
                RadioStationHolder,
                null
            )
        }
    }
}
