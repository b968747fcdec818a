/*
 * Movie page: the state pairs the movie with its watch availability, recommended posters and an
 * optional vote; the presenter plays and manages bookmarks, and the view has a PIN validator
 * sub-view and can open the player for a content.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.MovieDetailsItem
import com.talnemex.v3.items.ShortMoviePosterItem
import com.talnemex.v3.items.VoteItem
import com.talnemex.v3.items.WatchAvailabilityState

object MovieDetails {
    /**
     * vote may be null; item and availability are always present.
     */
    data class State(
        val item: MovieDetailsItem,
        val availability: WatchAvailabilityState,
        val recommended: List<ShortMoviePosterItem>,
        val vote: VoteItem?
    )

    interface View {
        val pinCodeValidatorView: PinCodeValidator.View
        fun renderState(state: State)
        fun goToPlayer(content: ContentIdentity)
    }

    interface Presenter {
        fun play()
        fun addToBookmarks()
        fun removeFromBookmarks()
    }
}
