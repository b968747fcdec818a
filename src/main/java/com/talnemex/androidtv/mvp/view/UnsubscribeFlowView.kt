/*
 * Asks the user to confirm unsubscribing through a guided dialog that names the subscription's
 * product. Only the yes action reaches the presenter, through onUnsubscribeConfirmed, while no
 * just closes the dialog.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentManager

import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedDialog
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.UnsubscribeFlow
import com.talnemex.v3.items.SubscriptionItem

class UnsubscribeFlowView(
        private val fragmentManager: FragmentManager
) : MvpView<UnsubscribeFlow.Presenter>(), UnsubscribeFlow.View {

    /**
     * Each call shows a new dialog; nothing here stops two from stacking.
     */
    override fun showUnsubscribeDialog(subscription: SubscriptionItem) {
        GuidedDialog.showDialog(fragmentManager,
                message = resources.getString(R.string.unsubscribe_question, subscription.product.name),
                actions = listOf(
                        GuidedAction.Simple(resources.getString(android.R.string.yes), onClick = { presenter?.onUnsubscribeConfirmed() }),
                        GuidedAction.Simple(resources.getString(android.R.string.no), onClick = {})
                ))
    }
}
