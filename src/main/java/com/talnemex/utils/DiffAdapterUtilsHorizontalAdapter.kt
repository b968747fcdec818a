/*
 * Ties the horizontal rows' setup to one router: DiffAdapterUtilsHorizontalAdapter keeps the
 * router and, applied to a DiffAdapterFactory builder, passes the builder on to a
 * HorizontalAdapterConfig. The registration functions below each wrap a new
 * DiffAdapterUtilsHorizontalAdapter for the given router in one holder factory, and that factory's
 * click handlers reach the router through it. The radio registration alone takes no router.
 */
package com.talnemex.utils

import com.talnemex.difflist.DiffAdapterFactory
import com.talnemex.v3.navigation.Router

/**
 * Setup of the horizontally scrolled rows: the registrations of [HorizontalAdapterConfig], whose
 * holder creators size each item to a whole number of columns and reach the router through this.
 */
class DiffAdapterUtilsHorizontalAdapter(val router: Router) : (DiffAdapterFactory.Builder<Unit>) -> Unit {
    /**
     * Each call makes its own HorizontalAdapterConfig, so applying this to several builders shares
     * only the router.
     */
    override fun invoke(builder: DiffAdapterFactory.Builder<Unit>) = HorizontalAdapterConfig(router).invoke(builder)
}

/**
 * A second name for the same class, not a separate type.
 */
typealias HorizontalAdapterCreator = DiffAdapterUtilsHorizontalAdapter

// The holder creators HorizontalAdapterConfig registers, in its order.
internal fun horizontalRegistration(router: Router) = DiffAdapterUtilsHorizontalChannelLogo(DiffAdapterUtilsHorizontalAdapter(router))
/**
 * Like horizontalRegistration, each of these builds new objects on every call; nothing is cached
 * between calls.
 */
internal fun horizontalRegistration1(router: Router) = OnAirChannelHolderFactory(DiffAdapterUtilsHorizontalAdapter(router))
internal fun horizontalRegistration2(router: Router) = MoviePreviewHolderFactory(DiffAdapterUtilsHorizontalAdapter(router))
internal fun horizontalRegistration3(router: Router) = MoviePosterHolderFactory(DiffAdapterUtilsHorizontalAdapter(router))
internal fun horizontalRegistration4(router: Router) = SeriesPreviewHolderFactory(DiffAdapterUtilsHorizontalAdapter(router))
internal fun horizontalRegistration5(router: Router) = SeriesPosterHolderFactory(DiffAdapterUtilsHorizontalAdapter(router))
internal fun horizontalRegistration6(router: Router) = WatchedMovieHolderFactory(DiffAdapterUtilsHorizontalAdapter(router))
internal fun horizontalRegistration7(router: Router) = WatchedEpisodeHolderFactory(DiffAdapterUtilsHorizontalAdapter(router))
internal fun horizontalRegistration8(router: Router) = ProgramEventHolderFactory(DiffAdapterUtilsHorizontalAdapter(router))
internal fun horizontalRegistration9(router: Router) = DiffAdapterUtilsHorizontalBanner(DiffAdapterUtilsHorizontalAdapter(router))
internal fun horizontalRegistration10(router: Router) = DiffAdapterUtilsHorizontalTournamentTable(DiffAdapterUtilsHorizontalAdapter(router))
internal fun horizontalRegistration11(router: Router) = DiffAdapterUtilsHorizontalHighlight(DiffAdapterUtilsHorizontalAdapter(router))
internal fun horizontalRegistration12(router: Router) = DiffAdapterUtilsHorizontalMatch(DiffAdapterUtilsHorizontalAdapter(router))
internal fun horizontalRegistration13(router: Router) = DiffAdapterUtilsHorizontalAudioshow(DiffAdapterUtilsHorizontalAdapter(router))
/**
 * Returns the DiffAdapterUtilsHorizontalRadio object itself, the same instance on each call, with
 * no adapter and so no router behind it.
 */
internal fun radioStationRegistration() = DiffAdapterUtilsHorizontalRadio
