/*
 * Maps each segment item class to a layout and a holder factory on a diff adapter builder, so an
 * adapter made from that builder can render these segment types. Calling the object with a builder
 * registers eleven item types and then hands the builder to the extension the caller supplied,
 * which adds more types on top. Most holder factories receive this configurer and reach the router
 * through it. The banners list gets the router directly, and the tournament table header and row
 * factories get nothing from here.
 */
package com.talnemex.utils

import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.smartphone.R
import com.talnemex.v3.items.BannersList
import com.talnemex.v3.items.CollectionWithItems
import com.talnemex.v3.items.CollectionWithItemsAndBanner
import com.talnemex.v3.items.CompetitionEventsCalendarItem
import com.talnemex.v3.items.GroupsTablesSegmentItem
import com.talnemex.v3.items.NewsHeader
import com.talnemex.v3.items.NewsItem
import com.talnemex.v3.items.ShortSegmentItem
import com.talnemex.v3.items.TournamentTableBlockHeader
import com.talnemex.v3.items.TournamentTableHeader
import com.talnemex.v3.items.TournamentTableRowItem
import com.talnemex.v3.navigation.Router
import com.talnemex.v3.viewholders.BannersListViewHolder

/**
 * The router is public so that registration objects holding this configurer can reach it. The Unit
 * type argument matches the ignored Unit data parameter of each holder factory.
 */
internal class SegmentsAdapterConfigurer(
        val router: Router,
        private val alsoRegister: DiffAdapterFactory.Builder<Unit>.() -> Unit
) : (DiffAdapterFactory.Builder<Unit>) -> Unit {
    /**
     * builder.run sends every register call to the builder passed in. The result is Unit, so the
     * call is used only for its effect on that builder.
     */
    override fun invoke(builder: DiffAdapterFactory.Builder<Unit>) = builder.run {
        // Banners are the only type built inline. Their factory passes the router straight into
        // the holder instead of going through a registration object.
        register(
                BannersList::class.java,
                R.layout.item_banners_list,
                createHolder = { view ->
                    BannersListViewHolder(view, router)
                }
        )

        register(
                CollectionWithItems::class.java,
                R.layout.item_collection,
                createHolder = CollectionWithItemsRegistration(this@SegmentsAdapterConfigurer)
        )

        register(
                CollectionWithItemsAndBanner::class.java,
                R.layout.item_collection_with_banner,
                createHolder = CollectionWithItemsAndBannerRegistration(this@SegmentsAdapterConfigurer)
        )

        // Short segments and group tables both reuse the collection layout but have their own
        // holder factories. The same layout is therefore bound by a different holder for each item
        // class.
        register(
                ShortSegmentItem::class.java,
                R.layout.item_collection,
                createHolder = ShortSegmentRegistration(this@SegmentsAdapterConfigurer)
        )

        register(
                GroupsTablesSegmentItem::class.java,
                R.layout.item_collection,
                createHolder = GroupsTablesRegistration(this@SegmentsAdapterConfigurer)
        )

        register(
                CompetitionEventsCalendarItem::class.java,
                R.layout.item_matches_calendar,
                createHolder = MatchesCalendarRegistration(this@SegmentsAdapterConfigurer)
        )

        register(
                NewsHeader::class.java,
                R.layout.item_news_header,
                createHolder = NewsHeaderSegmentRegistration(this@SegmentsAdapterConfigurer)
        )

        register(
                NewsItem::class.java,
                R.layout.item_news,
                createHolder = NewsSegmentRegistration(this@SegmentsAdapterConfigurer)
        )

        register(
                TournamentTableBlockHeader::class.java,
                R.layout.item_tournament_block_table_header,
                createHolder = TournamentBlockHeaderRegistration(this@SegmentsAdapterConfigurer)
        )

        // The table header and row factories are passed as they are, without this configurer, so
        // their holders get no router from here.
        register(
                TournamentTableHeader::class.java,
                R.layout.item_tournament_table_header,
                createHolder = TournamentTableHeaderRegistration
        )

        register(
                TournamentTableRowItem::class.java,
                R.layout.item_tournament_table_row,
                createHolder = TournamentTableRowRegistration
        )

        // Runs after all the built-in registrations and extends the same builder, which it
        // receives as its receiver.
        alsoRegister(builder)
    }
}
