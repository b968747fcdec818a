/*
 * The view shows the unsubscribe dialog for a subscription; the presenter is told when it is
 * confirmed.
 */
package com.talnemex.v3.contract

import com.talnemex.v3.items.SubscriptionItem

object UnsubscribeFlow {
    interface View {
        fun showUnsubscribeDialog(subscription: SubscriptionItem)
    }

    interface Presenter {
        fun onUnsubscribeConfirmed()
    }
}
