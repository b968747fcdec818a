/*
 * Contract for a series details screen: the presenter renders one State snapshot, handles voting
 * and next-episode playback, and the view opens the player.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.EpisodeInSeriesItem
import com.talnemex.v3.items.SeriesDetailsItem
import com.talnemex.v3.items.VoteItem
import com.talnemex.v3.items.WatchAvailabilityState

object SeriesDetails {
    interface View {
        fun renderState(state: State)
        fun goToPlayer(content: ContentIdentity)
        /**
         * Exposed as a nested view rather than implemented by this one.
         */
        val pinCodeValidatorView: PinCodeValidator.View
    }

    interface Presenter {
        fun toggleVoteUp()
        fun toggleVoteDown()
        fun playNextEpisode()
    }

    /**
     * nextEpisode and vote may be null, but nextEpisodeAvailability is always present.
     */
    data class State(
        val item: SeriesDetailsItem,
        val nextEpisode: EpisodeInSeriesItem?,
        val nextEpisodeAvailability: WatchAvailabilityState,
        val vote: VoteItem?
    )

    /**
     * The screen opens from either a series id or an episode id.
     */
    sealed class Args {
        class SeriesId(val id: String) : Args()
        class EpisodeId(val id: String) : Args()
    }
}
