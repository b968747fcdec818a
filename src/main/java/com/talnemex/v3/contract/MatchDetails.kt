/*
 * Match page: the state pairs the match with its watch availability; play goes through the
 * presenter, and a PIN validator sub-view is available.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.ContentIdentity
import com.talnemex.v3.items.MatchDetailsItem
import com.talnemex.v3.items.WatchAvailabilityState

object MatchDetails {
    data class State(val item: MatchDetailsItem, val availability: WatchAvailabilityState)

    interface View {
        val pinCodeValidatorView: PinCodeValidator.View
        fun renderState(state: State)
        fun goToPlayer(content: ContentIdentity)
    }

    interface Presenter {
        fun play()
    }
}
