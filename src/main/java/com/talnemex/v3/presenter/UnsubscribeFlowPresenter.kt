/*
 * Holds the pending subscription between the dialog and the user's confirmation; the unsubscribe
 * request then runs as a task that lasts only while the presenter lives.
 */
package com.talnemex.v3.presenter

import com.talnemex.mvp.MvpPresenter
import com.talnemex.mvp.tasks.toTask
import com.talnemex.v3.contract.UnsubscribeFlow
import com.talnemex.v3.interactors.subscriptions.UnsubscribeFromSubscription
import com.talnemex.v3.items.SubscriptionItem

/** Asks before it ends a subscription, then ends it. */
class UnsubscribeFlowPresenter : MvpPresenter<UnsubscribeFlow.View>(), UnsubscribeFlow.Presenter {
    private var subscription: SubscriptionItem? = null

    fun unsubscribe(item: SubscriptionItem) {
        subscription = item
        withView { showUnsubscribeDialog(item) }
    }

    override fun onUnsubscribeConfirmed() {
        // With nothing pending, a confirmation sends nothing. Clearing the item afterwards keeps a
        // repeated confirmation from sending the request twice.
        subscription?.let { UnsubscribeFromSubscription.unsubscribe(it.id).toTask().runWhilePresenterAlive() }
        subscription = null
    }
}
