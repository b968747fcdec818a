/*
 * Maps each item type in a horizontal content row to a layout and a view holder, and builds the
 * adapters and recycled view pools for those rows. One shared DiffAdapterFactory holds all the
 * registrations. Each holder factory sizes its view first through overrideWidthAndPivotForSegment,
 * then wires clicks to navigation. The router comes from the AdapterCreationContext that
 * createAdapter builds, so the same registrations serve every row and only the router varies per
 * adapter.
 */
package com.talnemex.androidtv.utils.adapter

import androidx.annotation.DimenRes
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.androidtv.holders.ChannelLogoViewHolder
import com.talnemex.androidtv.holders.HighlightViewHolder
import com.talnemex.androidtv.holders.MatchViewHolder
import com.talnemex.androidtv.holders.MoviePosterViewHolder
import com.talnemex.androidtv.holders.OnAirChannelViewHolder
import com.talnemex.androidtv.holders.ProgramEventInfoViewHolder
import com.talnemex.androidtv.holders.SeriesPosterViewHolder
import com.talnemex.androidtv.holders.WatchedEpisodeViewHolder
import com.talnemex.androidtv.holders.WatchedMovieViewHolder
import com.talnemex.androidtv.items.MoreItem
import com.talnemex.androidtv.utils.transitions.TransitionClickHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.leanback.R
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

object HorizontalListAdapterCreator {
    /**
     * Cap on recycled views handed to the factory for registrations that give no count of their
     * own. The More registration below passes its own count.
     */
    private const val maxRecycledViewCount = 20

    /**
     * Built once when the object is first accessed. Every adapter and pool returned below comes
     * from this single set of registrations.
     */
    private val creator = DiffAdapterFactory<AdapterCreationContext>(maxRecycledViewCount) {
        // Channel logos get poster width. Unlike the watched items further down, their clicks go
        // through TransitionClickHelper, which receives the router, and open the player with the
        // channel's identity.
        register<ShortChannelItem>(
                R.layout.item_channel_logo,
                createHolder = { view ->
                    overrideWidthAndPivotForSegment(view, R.dimen.item_poster_width)
                    ChannelLogoViewHolder(view, TransitionClickHelper(router) { channel ->
                        showPlayer(channel.identity)
                    })
                }
        )
        // On-air cards are preview width. They open the player for the nested channel's identity,
        // not for an identity on the on-air item itself.
        register<OnAirChannelItem>(
                R.layout.item_on_air_channel,
                createHolder = { view ->
                    overrideWidthAndPivotForSegment(view, R.dimen.item_preview_width)
                    OnAirChannelViewHolder(view, TransitionClickHelper(router) { onAir ->
                        showPlayer(onAir.channel.identity)
                    })
                }
        )
        // Movie posters and movie previews both inflate item_movie_poster and both open movie
        // details by id. Only the generic type given to MoviePosterViewHolder differs.
        register<ShortMoviePosterItem>(
                R.layout.item_movie_poster,
                createHolder = { view ->
                    overrideWidthAndPivotForSegment(view, R.dimen.item_poster_width)
                    MoviePosterViewHolder<ShortMoviePosterItem>(view, TransitionClickHelper(router) { item ->
                        showMovieDetails(item.id)
                    })
                }
        )
        register<ShortMoviePreviewItem>(
                R.layout.item_movie_poster,
                createHolder = { view ->
                    overrideWidthAndPivotForSegment(view, R.dimen.item_poster_width)
                    MoviePosterViewHolder<ShortMoviePreviewItem>(view, TransitionClickHelper(router) { item ->
                        showMovieDetails(item.id)
                    })
                }
        )
        // Series posters and previews share item_series_poster in the same way as the movie pair,
        // and both open series details by id.
        register<ShortSeriesPosterItem>(
                R.layout.item_series_poster,
                createHolder = { view ->
                    overrideWidthAndPivotForSegment(view, R.dimen.item_poster_width)
                    SeriesPosterViewHolder<ShortSeriesPosterItem>(view, TransitionClickHelper(router) { item ->
                        showSeriesDetails(item.id)
                    })
                }
        )
        register<ShortSeriesPreviewItem>(
                R.layout.item_series_poster,
                createHolder = { view ->
                    overrideWidthAndPivotForSegment(view, R.dimen.item_poster_width)
                    SeriesPosterViewHolder<ShortSeriesPreviewItem>(view, TransitionClickHelper(router) { item ->
                        showSeriesDetails(item.id)
                    })
                }
        )
        // Watched movies and episodes call router.showPlayer directly from their holder's lambda
        // rather than through TransitionClickHelper.
        register<WatchedItem.Movie>(
                R.layout.item_movie_watched,
                createHolder = { view ->
                    overrideWidthAndPivotForSegment(view, R.dimen.item_preview_width)
                    WatchedMovieViewHolder(view) { router.showPlayer(it.identity) }
                }
        )
        register<WatchedItem.Episode>(
                R.layout.item_series_watched,
                createHolder = { view ->
                    overrideWidthAndPivotForSegment(view, R.dimen.item_preview_width)
                    WatchedEpisodeViewHolder(view) { router.showPlayer(it.identity) }
                }
        )
        register<ProgramEventInfoItem>(
                R.layout.item_program_event,
                createHolder = { view ->
                    overrideWidthAndPivotForSegment(view, R.dimen.item_preview_width)
                    ProgramEventInfoViewHolder(view, TransitionClickHelper(router) { programEvent ->
                        showPlayer(programEvent.identity)
                    })
                }
        )
        // Highlights and match info share the generic item_card layout. Highlights pass the whole
        // item to the router, while matches pass only the id.
        register<MatchHighlightItem>(
                R.layout.item_card,
                createHolder = { view ->
                    overrideWidthAndPivotForSegment(view, R.dimen.item_preview_width)
                    HighlightViewHolder(view) { router.showHighlight(it) }
                }
        )
        register<MatchInfoItem>(
                R.layout.item_card,
                createHolder = { view ->
                    overrideWidthAndPivotForSegment(view, R.dimen.item_preview_width)
                    MatchViewHolder(view) { router.showMatch(it.id) }
                }
        )
        // "More" cards keep a smaller recycled pool than the other item types
        register(
                MoreItem::class.java,
                R.layout.item_segment_more,
                5,
                false,
                { view ->
                    overrideWidthAndPivotForSegment(view, R.dimen.item_poster_width)
                    CardFocusHelper(view)
                    // Clicking a More card runs the handler stored on the item itself, so the
                    // router is not involved.
                    StubViewHolder<MoreItem>(view) { it.clickHandler.invoke() }
                },
                null
        )
    }

    /**
     * Each call returns a new adapter whose click handlers use the given router.
     */
    fun createAdapter(router: Router): DiffAdapter = creator.createAdapter(AdapterCreationContext(router))

    /**
     * The pool comes from the same factory that holds the registrations above.
     */
    fun createRecycledViewPool(): RecyclerView.RecycledViewPool = creator.createRecycledViewPool()

    /**
     * Runs inside every holder factory, before the holder is constructed. It sets the card's width
     * from a dimension resource and places the pivot so that scaling happens around the card's
     * horizontal centre and a fixed top offset.
     */
    fun overrideWidthAndPivotForSegment(view: View, @DimenRes widthRes: Int) {
        // getDimensionPixelSize yields whole pixels, so the layout width and the pivot are both
        // derived from one integer value.
        val width = view.context.resources.getDimensionPixelSize(widthRes)
        // This replaces whatever width the inflated layout declared. That lets poster and preview
        // cards reuse layouts while still taking different widths.
        view.layoutParams.width = width
        // Uses getDimension, so the vertical pivot keeps its fractional pixel value rather than
        // being rounded.
        view.pivotY = view.context.resources.getDimension(R.dimen.segment_card_pivot_top_offset)
        // Example: a width of 240 px puts pivotX at 120f, the card's horizontal midpoint.
        view.pivotX = width / 2f
    }
}
