/*
 * Fills a DiffAdapterFactory builder for horizontal rows with fifteen register calls, each tying
 * one item class to a layout resource and a binding built by a helper function. The class is
 * itself a function on the builder, so an instance can be passed wherever a builder setup block of
 * that type is expected. Every call passes the builder's defaultMaxRecycledViewCount, false and
 * null in the same slots, so the entries differ only by class, layout and binding. The router
 * given at construction is the only state, handed to every helper except the radio station one.
 */
package com.talnemex.utils

import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.features.radio.RadioStation
import com.talnemex.smartphone.R
import com.talnemex.v3.items.MatchHighlightItem
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.v3.items.OnAirChannelItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.ShortAudioshowItem
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.ShortMoviePreviewItem
import com.talnemex.v3.items.ShortSeriesPosterItem
import com.talnemex.v3.items.ShortSeriesPreviewItem
import com.talnemex.v3.items.TournamentTableItem
import com.talnemex.v3.items.WatchedItem
import com.talnemex.v3.navigation.Router

/**
 * Holds no state but the router, and invoke changes nothing of its own, so one instance can be
 * applied to more than one builder.
 */
internal class HorizontalAdapterConfig(
    private val router: Router
) : (DiffAdapterFactory.Builder<Unit>) -> Unit {
    /**
     * Each of the fifteen item classes appears here exactly once, so each view type maps to one
     * layout and one binding.
     */
    override fun invoke(receiver: DiffAdapterFactory.Builder<Unit>) {
        // The recycled-view limit is read from the receiver rather than fixed here, so every type
        // follows the builder's default; to change the pool size for one type, replace that
        // argument in its call only.
        receiver.register(
            ShortChannelItem::class.java,
            R.layout.item_channel_icon_horizontal,
            receiver.defaultMaxRecycledViewCount,
            false,
            horizontalRegistration(router),
            null
        )

        receiver.register(
            OnAirChannelItem::class.java,
            R.layout.item_on_air_channel,
            receiver.defaultMaxRecycledViewCount,
            false,
            horizontalRegistration1(router),
            null
        )

        receiver.register(
            ShortMoviePreviewItem::class.java,
            R.layout.item_movie,
            receiver.defaultMaxRecycledViewCount,
            false,
            horizontalRegistration2(router),
            null
        )

        receiver.register(
            ShortMoviePosterItem::class.java,
            R.layout.item_movie_poster,
            receiver.defaultMaxRecycledViewCount,
            false,
            horizontalRegistration3(router),
            null
        )

        receiver.register(
            ShortSeriesPreviewItem::class.java,
            R.layout.item_series,
            receiver.defaultMaxRecycledViewCount,
            false,
            horizontalRegistration4(router),
            null
        )

        receiver.register(
            ShortSeriesPosterItem::class.java,
            R.layout.item_series_poster,
            receiver.defaultMaxRecycledViewCount,
            false,
            horizontalRegistration5(router),
            null
        )

        // WatchedItem.Movie and WatchedItem.Episode are registered as separate classes, so each
        // nested subtype gets its own layout and binding rather than one shared entry.
        receiver.register(
            WatchedItem.Movie::class.java,
            R.layout.item_watched_movie,
            receiver.defaultMaxRecycledViewCount,
            false,
            horizontalRegistration6(router),
            null
        )

        receiver.register(
            WatchedItem.Episode::class.java,
            R.layout.item_watched_episode,
            receiver.defaultMaxRecycledViewCount,
            false,
            horizontalRegistration7(router),
            null
        )

        receiver.register(
            ProgramEventInfoItem::class.java,
            R.layout.item_short_event,
            receiver.defaultMaxRecycledViewCount,
            false,
            horizontalRegistration8(router),
            null
        )

        receiver.register(
            ShortBannerItem::class.java,
            R.layout.item_banner,
            receiver.defaultMaxRecycledViewCount,
            false,
            horizontalRegistration9(router),
            null
        )

        receiver.register(
            TournamentTableItem::class.java,
            R.layout.item_tournament_group_table,
            receiver.defaultMaxRecycledViewCount,
            false,
            horizontalRegistration10(router),
            null
        )

        receiver.register(
            MatchHighlightItem::class.java,
            R.layout.item_highlight,
            receiver.defaultMaxRecycledViewCount,
            false,
            horizontalRegistration11(router),
            null
        )

        // MatchInfoItem reuses item_highlight from the entry above but binds through its own
        // helper, so a change to that layout affects both item types.
        receiver.register(
            MatchInfoItem::class.java,
            R.layout.item_highlight,
            receiver.defaultMaxRecycledViewCount,
            false,
            horizontalRegistration12(router),
            null
        )

        receiver.register(
            ShortAudioshowItem::class.java,
            R.layout.item_audio,
            receiver.defaultMaxRecycledViewCount,
            false,
            horizontalRegistration13(router),
            null
        )

        // RadioStation shares item_audio with ShortAudioshowItem, and its binding helper takes no
        // router, so nothing in this entry depends on the constructor argument.
        receiver.register(
            RadioStation::class.java,
            R.layout.item_audio,
            receiver.defaultMaxRecycledViewCount,
            false,
            radioStationRegistration(),
            null
        )
    }
}
