/*
 * Builds one shared registry that ties each grid item class to a layout, a recycled-view limit, a
 * boolean flag, a view-holder factory and an optional match predicate, then hands out adapters and
 * recycled view pools from it. The registrations run once, when the object is first used. Each
 * adapter is given its own AdapterCreationContext, holding the router and focus callback that the
 * view-holder lambdas refer to. Clicks built by one adapter therefore go to that adapter's router.
 * PageHeader is registered four times, and a predicate on its headerItem picks which of the four
 * layouts is used.
 */
package com.talnemex.androidtv.utils.adapter

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.androidtv.holders.ChannelLogoViewHolder
import com.talnemex.androidtv.holders.ContinueWatchingHeaderViewHolder
import com.talnemex.androidtv.holders.HighlightViewHolder
import com.talnemex.androidtv.holders.MatchViewHolder
import com.talnemex.androidtv.holders.MoviePosterViewHolder
import com.talnemex.androidtv.holders.OnAirChannelViewHolder
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.ProgramEventInfoViewHolder
import com.talnemex.androidtv.holders.SegmentViewHolder
import com.talnemex.androidtv.holders.SeriesPosterViewHolder
import com.talnemex.androidtv.holders.TitleViewHolder
import com.talnemex.androidtv.holders.TitleWithFiltersViewHolder
import com.talnemex.androidtv.holders.WatchedEpisodeViewHolder
import com.talnemex.androidtv.holders.WatchedMovieViewHolder
import com.talnemex.androidtv.items.MainPageLogoHeader
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.StubHeader
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.items.TitleHeaderWithFilters
import com.talnemex.androidtv.utils.transitions.TransitionClickHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.leanback.R
import com.talnemex.v3.items.ContentByProductSegment
import com.talnemex.v3.items.ContinueWatchingHeader
import com.talnemex.v3.items.LoadingItem
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.ShortSeriesPreviewItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.navigation.Router

object VerticalGridAdapterCreator {
    /**
     * Shared by the loading row, all four PageHeader layouts and ContinueWatchingHeader, so each
     * of these keeps at most one spare view for reuse.
     */
    private val maxRecycledHeaderViews = 1
    /**
     * Used only by ContentByProductSegment rows.
     */
    private val maxRecycledSegmentsViews = 1

    /**
     * Each register call passes the item class, layout, pool limit, a flag, a holder factory and a
     * predicate. Flag and pool limit line up here: true for segments, loading rows and headers
     * with limit 1, and false for content cards with the default limit.
     */
    private val creator = DiffAdapterFactory<AdapterCreationContext>(20) {
        // Built inside this block and passed to every SegmentViewHolder created here. The
        // horizontal lists nested in segment rows then draw their recycled views from one pool
        // instead of one pool per row.
        val productContentViewPool = HorizontalListAdapterCreator.createRecycledViewPool()

        // Clicking a segment hands the whole segment item to router.showProductContent.
        register(ContentByProductSegment::class.java, R.layout.item_segment, maxRecycledSegmentsViews, true,
                { itemView ->
                    SegmentViewHolder<ContentByProductSegment>(itemView, router, productContentViewPool)
                            { router.showProductContent(it) }
                }, null)

        // The click goes through TransitionClickHelper, which receives the router and a block that
        // opens the player for the channel's identity.
        register(ShortChannelItem::class.java, R.layout.item_channel_logo, defaultMaxRecycledViewCount, false,
                { itemView ->
                    ChannelLogoViewHolder(itemView, TransitionClickHelper(router) { showPlayer(it.identity) })
                }, null
        )
        register(OnAirChannelItem::class.java, R.layout.item_on_air_channel, defaultMaxRecycledViewCount, false,
                { itemView ->
                    OnAirChannelViewHolder(itemView, TransitionClickHelper(router) { showPlayer(it.channel.identity) }) {
                        // The column is read from the layout params at focus time, not when the
                        // holder is made, because the view can be rebound into another column. For
                        // example, a card in the third column of a GridLayoutManager grid reports
                        // spanIndex 2. Any other params type falls back to 0.
                        onItemFocused(it, itemView.layoutParams.let { it as? GridLayoutManager.LayoutParams }?.spanIndex ?: 0)
                    }
                }, null
        )
        // Poster and preview items share the item_movie_poster layout and MoviePosterViewHolder,
        // typed differently. Both open movie details by id.
        register(ShortMoviePosterItem::class.java, R.layout.item_movie_poster, defaultMaxRecycledViewCount, false,
                { itemView ->
                    MoviePosterViewHolder<ShortMoviePosterItem>(
                            itemView, TransitionClickHelper(router) { showMovieDetails(it.id) })
                }, null)
        register(ShortMoviePreviewItem::class.java, R.layout.item_movie_poster, defaultMaxRecycledViewCount, false,
                { itemView ->
                    MoviePosterViewHolder<ShortMoviePreviewItem>(
                            itemView, TransitionClickHelper(router) { showMovieDetails(it.id) })
                }, null)
        // The series poster and preview registrations mirror the movie pair, opening series
        // details by id.
        register(ShortSeriesPosterItem::class.java, R.layout.item_series_poster, defaultMaxRecycledViewCount, false,
                { itemView ->
                    SeriesPosterViewHolder<ShortSeriesPosterItem>(
                            itemView, TransitionClickHelper(router) { showSeriesDetails(it.id) }
                    )
                }, null)
        register(ShortSeriesPreviewItem::class.java, R.layout.item_series_poster, defaultMaxRecycledViewCount, false,
                { itemView ->
                    SeriesPosterViewHolder<ShortSeriesPreviewItem>(
                            itemView, TransitionClickHelper(router) { showSeriesDetails(it.id) }
                    )
                }, null)
        // Watched items call router.showPlayer directly, without a TransitionClickHelper.
        register(WatchedItem.Movie::class.java, R.layout.item_movie_watched, defaultMaxRecycledViewCount, false,
                { itemView ->
                    WatchedMovieViewHolder(itemView) { router.showPlayer(it.identity) }
                }, null
        )
        // Same as the movie case, using the series layout and WatchedEpisodeViewHolder.
        register(WatchedItem.Episode::class.java, R.layout.item_series_watched, defaultMaxRecycledViewCount, false,
                { itemView ->
                    WatchedEpisodeViewHolder(itemView) { router.showPlayer(it.identity) }
                }, null
        )
        // Program events open the player for the event's identity through a TransitionClickHelper.
        register(ProgramEventInfoItem::class.java, R.layout.item_program_event, defaultMaxRecycledViewCount, false,
                { itemView ->
                    ProgramEventInfoViewHolder(itemView, TransitionClickHelper(router) { showPlayer(it.identity) })
                }, null
        )
        // Highlights and matches share the item_card layout. A highlight click passes the whole
        // item, while a match click passes only its id.
        register(MatchHighlightItem::class.java, R.layout.item_card, defaultMaxRecycledViewCount, false,
                { itemView ->
                    HighlightViewHolder(itemView, { router.showHighlight(it) })
                }, null
        )
        register(MatchInfoItem::class.java, R.layout.item_card, defaultMaxRecycledViewCount, false,
                { itemView ->
                    MatchViewHolder(itemView, { router.showMatch(it.id) })
                }, null
        )
        // The loading row binds no data, so a StubViewHolder is enough.
        register(LoadingItem::class.java, R.layout.item_loading_row, maxRecycledHeaderViews, true,
                { itemView ->
                    StubViewHolder<LoadingItem>(itemView)
                }, null)

        // Page headers are told apart by the exact class of their header item
        register(PageHeader::class.java, R.layout.item_grid_title_header, maxRecycledHeaderViews, true,
                { itemView ->
                    PageHeaderViewHolder<TitleHeader>(
                            itemView,
                            TitleViewHolder(itemView)
                    )
                },
                { it.headerItem?.javaClass == TitleHeader::class.java })
        // A PageHeader whose headerItem is null fails all four predicates, because ?. gives null.
        // So does one whose header is a subclass of one of these four header classes, since
        // javaClass is compared exactly.
        register(PageHeader::class.java, R.layout.item_grid_empty_header, maxRecycledHeaderViews, true,
                { itemView ->
                    PageHeaderViewHolder<StubHeader>(
                            itemView,
                            StubViewHolder(itemView)
                    )
                },
                { it.headerItem?.javaClass == StubHeader::class.java })
        // The promo layout binds nothing from MainPageLogoHeader, so it uses a StubViewHolder like
        // the empty header.
        register(PageHeader::class.java, R.layout.item_grid_promo_header, maxRecycledHeaderViews, true,
                { itemView ->
                    PageHeaderViewHolder<MainPageLogoHeader>(
                            itemView,
                            StubViewHolder(itemView)
                    )
                },
                { it.headerItem?.javaClass == MainPageLogoHeader::class.java })
        // Headers with filters get TitleWithFiltersViewHolder on the title-with-subtitle layout.
        register(PageHeader::class.java, R.layout.item_grid_title_with_subtitle_header, maxRecycledHeaderViews, true,
                { itemView ->
                    PageHeaderViewHolder<TitleHeaderWithFilters>(
                            itemView,
                            TitleWithFiltersViewHolder(itemView)
                    )
                },
                { it.headerItem?.javaClass == TitleHeaderWithFilters::class.java })
        // ContinueWatchingHeader is its own item class, so it needs no predicate.
        register(ContinueWatchingHeader::class.java, R.layout.item_in_grid_header, maxRecycledHeaderViews, true,
                { itemView ->
                    ContinueWatchingHeaderViewHolder(itemView)
                }, null)
    }

    /**
     * Each call wraps the router and focus callback in a fresh context for that adapter alone. The
     * default callback ignores both arguments, so callers that don't track focus can leave it out.
     */
    fun createAdapter(router: Router, onItemFocused: (index: Int, placementIndex: Int) -> Unit = { _, _ -> }): DiffAdapter =
            creator.createAdapter(AdapterCreationContext(router, onItemFocused))

    /**
     * Returns a pool from the same factory the adapters come from, so grids built with
     * createAdapter can share views of the registered types.
     */
    fun createRecycledViewPool(): RecyclerView.RecycledViewPool = creator.createRecycledViewPool()
}
