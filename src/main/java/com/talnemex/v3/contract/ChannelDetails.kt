/*
 * Declares the channel details contract: the View renders a State pairing a ChannelDetailsItem
 * with its WatchAvailabilityState, opens the player for a ContentIdentity and exposes a
 * PinCodeValidator.View.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ChannelDetailsItem
import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.WatchAvailabilityState

object ChannelDetails {

    data class State(val details: ChannelDetailsItem, val availability: WatchAvailabilityState)

    interface View {
        val pinCodeValidatorView: PinCodeValidator.View

        fun renderState(state: State)
        fun goToPlayer(content: ContentIdentity)
    }

    interface Presenter {
        fun play()
        fun addToFavorites()
        fun removeFromFavorites()
    }
}
