/*
 * Builds the adapter for a page's vertical list of blocks by registering, on one
 * DiffAdapterFactory, a layout and a view holder factory for each item class, with page headers
 * further split by the class of their header item. Collection and short segments share one
 * recycled view pool for their horizontal rows. Matches segments instead get a nested adapter of
 * match cards and More tiles. createAdapter wraps the given Router in an AdapterCreationContext,
 * and the holder factories send their clicks through that router.
 */
package com.talnemex.androidtv.utils.adapter

import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.androidtv.holders.BannersListViewHolder
import com.talnemex.androidtv.holders.MatchCardViewHolder
import com.talnemex.androidtv.holders.PageHeaderViewHolder
import com.talnemex.androidtv.holders.SegmentViewHolder
import com.talnemex.androidtv.holders.TitleViewHolder
import com.talnemex.androidtv.items.MainPageLogoHeader
import com.talnemex.androidtv.items.MoreItem
import com.talnemex.androidtv.items.PageHeader
import com.talnemex.androidtv.items.StubHeader
import com.talnemex.androidtv.items.TitleHeader
import com.talnemex.androidtv.utils.transitions.TransitionClickHelper
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.difflist.utils.StubViewHolder
import com.talnemex.leanback.R
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.MatchesSegmentItem
import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.navigation.Router

object VerticalBlocksAdapterCreator {

    private val creator = DiffAdapterFactory<AdapterCreationContext> {
        // The same pool is captured by the collection and short segment registrations, so row
        // cards scrolled away in one of those segments can be reused by the other. The matches
        // segment does not receive it.
        val recycledPool = HorizontalListAdapterCreator.createRecycledViewPool()
        // Tapping More on a collection segment opens the details of that segment's collection.
        register(
            CollectionWithItems::class.java,
            R.layout.item_segment,
            defaultMaxRecycledViewCount,
            true,
            { itemView -> SegmentViewHolder<CollectionWithItems>(itemView, router, recycledPool, onMoreClick = { router.showCollectionDetails(it.collection)}) },
            null
        )
        // Short segments reuse the item_segment layout, and More is routed by the segment's type
        // to favorite channels, favorite movies or watch history.
        register(
            ShortSegmentItem::class.java,
            R.layout.item_segment,
            defaultMaxRecycledViewCount,
            true,
            { itemView ->
                SegmentViewHolder<ShortSegmentItem>(
                    itemView,
                    router,
                    recycledPool,
                    onMoreClick = {
                        when (it.type) {
                            ShortSegmentItem.Type.FAVORITE_CHANNELS -> router.showFavoriteChannels()
                            ShortSegmentItem.Type.FAVORITE_MOVIES -> router.showFavoriteMovies()
                            ShortSegmentItem.Type.CONTINUE_WATCHING -> router.showWatchHistory()
                        }
                    }
                )
            },
            null
        )
        // Here the holder gets its own DiffAdapter for the row, not the shared pool, and More
        // opens the match list for the segment's competitionId.
        register(
            MatchesSegmentItem::class.java,
            R.layout.item_segment,
            defaultMaxRecycledViewCount,
            true,
            { itemView ->
                SegmentViewHolder<MatchesSegmentItem>(itemView, router,
                    adapter = DiffAdapter.create {
                        register(
                            MatchInfoItem::class.java,
                            R.layout.item_match_card,
                            defaultMaxRecycledViewCount,
                            false,
                            { matchView ->
                                HorizontalListAdapterCreator.overrideWidthAndPivotForSegment(
                                    matchView,
                                    R.dimen.match_card_width
                                )
                                // The width is overridden to match_card_width before the holder is
                                // built. A tap goes through TransitionClickHelper and then to
                                // showMatch with the tapped card's id.
                                MatchCardViewHolder(matchView, transitedItemClickListener = TransitionClickHelper<MatchInfoItem>(router) { showMatch(it.id) })
                            },
                            null
                        )
                        // More tiles keep at most 5 recycled views, fewer than the other
                        // registrations, and are sized with the poster width, not the match card
                        // width.
                        register(
                            MoreItem::class.java,
                            R.layout.item_segment_more,
                            5,
                            false,
                            { moreView ->
                                HorizontalListAdapterCreator.overrideWidthAndPivotForSegment(
                                    moreView,
                                    R.dimen.item_poster_width
                                )
                                // The instance is not stored anywhere, so whatever it sets up on
                                // moreView must happen when it is constructed.
                                CardFocusHelper(moreView)
                                // The tile does not route anything itself. A tap just runs the
                                // clickHandler carried by the MoreItem.
                                StubViewHolder<MoreItem>(moreView, onItemClickListener = { it.clickHandler() })
                            },
                            null
                        )

                    },
                    onMoreClick = { router.showCompetitionMatchesList(it.competitionId)}
                )
            },
            null
        )


        // Banner rows get their router directly and need no shared pool.
        register(
            BannersList::class.java,
            R.layout.item_banners,
            defaultMaxRecycledViewCount,
            true,
            { itemView -> BannersListViewHolder(itemView, router) },
            null
        )
        // Page headers share one item class and are told apart by the class of their header item
        register(
            PageHeader::class.java,
            R.layout.item_grid_title_header,
            defaultMaxRecycledViewCount,
            true,
            { itemView -> PageHeaderViewHolder<TitleHeader>(itemView, TitleViewHolder(itemView)) },
            { it.headerItem?.javaClass == TitleHeader::class.java }
        )
        // The predicates compare exact classes, so a subclass of a header type matches none of
        // them. A PageHeader whose headerItem is null also matches none of the three.
        register(
            PageHeader::class.java,
            R.layout.item_grid_empty_header,
            defaultMaxRecycledViewCount,
            true,
            { itemView -> PageHeaderViewHolder<StubHeader>(itemView, StubViewHolder(itemView)) },
            { it.headerItem?.javaClass == StubHeader::class.java }
        )

        // The promo header wraps a StubViewHolder, so it binds nothing of the header item and
        // shows only what the item_grid_promo_header layout holds.
        register(
            PageHeader::class.java,
            R.layout.item_grid_promo_header,
            defaultMaxRecycledViewCount,
            true,
            { itemView -> PageHeaderViewHolder<MainPageLogoHeader>(itemView, StubViewHolder(itemView)) },
            { it.headerItem?.javaClass == MainPageLogoHeader::class.java }
        )
    }

    /**
     * Each call builds a new adapter bound to the given router.
     */
    fun createAdapter(router: Router): DiffAdapter = creator.createAdapter(AdapterCreationContext(router))
}
