/*
 * Sets the contract between a blocks page view and its presenter: the view renders an item list
 * that may be offline or loading, and the presenter handles scroll, reminder and vote events.
 */
package com.talnemex.v3.contracts

import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.VoteOfferState
import com.talnemex.v3.navigation.Router

object BlocksPage {
    interface View {
        fun renderState(state: MayOfflineOrLoading<List<Any>>)
        val router: Router
    }

    interface Presenter {
        fun onHandleScrollNearEnd()
        fun toggleReminder(event: ProgramEventInfoItem)
        fun onPositiveVoteClick(state: VoteOfferState)
        fun onNegativeVoteClick(state: VoteOfferState)
    }
}
