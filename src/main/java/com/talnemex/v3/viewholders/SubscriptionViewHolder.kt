/*
 * Fills a subscription row with name, price, trial label and status, and picks among the
 * unsubscribe button, the status text and a loading spinner from the item's flags. Row clicks are
 * handed to TypedViewHolder through onItemClick. The unsubscribe button forwards the holder's
 * current item to onUnsubscribeClick and does nothing when there is no item.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.widgets.AppCompatProgressBar

class SubscriptionViewHolder(
        itemView: View,
        onItemClick: (SubscriptionItem) -> Unit,
        onUnsubscribeClick: (SubscriptionItem) -> Unit)
    : TypedViewHolder<SubscriptionItem>(itemView, onItemClick) {

    private val name = itemView.findViewById<TextView>(R.id.name)
    private val price = itemView.findViewById<TextView>(R.id.price)
    private val trial = itemView.findViewById<TextView>(R.id.trial)
    private val holdSubscription = itemView.findViewById<TextView>(R.id.holdSubscription)
    private val unsubscribe = itemView.findViewById<Button>(R.id.unsubscribe)
    private val status = itemView.findViewById<TextView>(R.id.subscriptionStatus)
    private val loading = itemView.findViewById<AppCompatProgressBar>(R.id.loading)

    init {
        unsubscribe.setOnClickListener { item?.run(onUnsubscribeClick) }
    }

    override fun bind(item: SubscriptionItem) {
        name.setText(item.product.name)
        price.setTextOrHide(item.currentPriceLabel)
        trial.setTextOrHide(item.trialExpirationLabel)
        // The hold notice appears only for a subscription that is active but does not grant
        // access.
        holdSubscription.setVisible(!item.isAccessGranted && item.isActive)
        // The button is hidden both for subscriptions that can't be cancelled and while a
        // cancellation runs.
        unsubscribe.setInvisible(!item.cancelable || item.cancelingInProgress)
        status.setText(item.createStatusMessage())
        // Its conditions exclude the button's, so status and unsubscribe are never shown together;
        // while canceling, both are hidden and only the spinner shows.
        status.setVisible(item.isActiveOrAccessible
                && !item.cancelable
                && !item.cancelingInProgress)
        loading.setVisible(item.cancelingInProgress)
    }
}
