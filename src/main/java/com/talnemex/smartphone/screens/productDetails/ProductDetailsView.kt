/*
 * Draws a product's details state on the screen's views and hands the user's taps to the presenter
 * or router. showState rebuilds the screen from one FeaturedProductDetailsItem on each call. It
 * sets new click listeners that capture that item and recreates the plan rows from scratch.
 * confirmUnsubscribe, part of the presenter's View contract, asks the user before running the
 * given action.
 */
package com.talnemex.smartphone.screens.productDetails

import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talnemex.features.products.ProductInfo
import com.talnemex.kotlin.extensions.view.inflateAndAttach
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.mvp.MvpView
import com.talnemex.smartphone.R
import com.talnemex.v3.contract.FeaturedProductDetails
import com.talnemex.v3.items.FeaturedProductDetailsItem
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.navigation.Router

/** The product's name and description, then either the user's subscription or the plans to buy. */
class ProductDetailsView(root: View, override val router: Router) : MvpView<FeaturedProductDetails.Presenter>(), ProductDetailsPresenter.View {
    private val context = root.context
    private val title = root.findViewById<TextView>(R.id.title)
    private val description = root.findViewById<TextView>(R.id.description)
    private val more = root.findViewById<Button>(R.id.more)
    private val status = root.findViewById<TextView>(R.id.subscriptionStatus)
    private val unsubscribe = root.findViewById<Button>(R.id.unsubscribe)
    private val error = root.findViewById<TextView>(R.id.paymentError)
    private val plans = root.findViewById<LinearLayout>(R.id.plans)
    private val progress = root.findViewById<View>(R.id.progress)
    private val offline = root.findViewById<View>(R.id.offlineLabel)

    /**
     * A null item only hides the progress and updates the offline label, so the content drawn last
     * stays on screen.
     */
    override fun showState(item: FeaturedProductDetailsItem?, offline: Boolean) {
        progress.setVisible(false)
        this.offline.setVisible(offline)
        item ?: return
        title.text = item.description.name
        description.setTextOrHide(item.description.description)
        more.setVisible(item.description.fullDescription != null)
        // Listeners are replaced on every call, so each tap acts on the item passed most recently.
        more.setOnClickListener { router.showProductDescription(ProductInfo(item.id, item.description)) }
        val subscription = item.subscription
        // The expiration label wins over the computed status message; with no subscription the
        // text is null.
        status.setTextOrHide(subscription?.let { it.expirationLabel ?: it.createStatusMessage() })
        // Shown only while the subscription can be cancelled and no cancel is already running, so
        // a second request cannot be started from here.
        unsubscribe.setVisible(subscription?.cancelable == true && !subscription.cancelingInProgress)
        unsubscribe.setOnClickListener { subscription?.let { presenter?.unsubscribe(it) } }
        error.setTextOrHide(item.paymentError?.let { context.getString(it.reason.textRes) })
        // Clears the rows from the previous call; without it each state update would append
        // another copy of the plans.
        plans.removeAllViews()
        // An existing subscription hides the plans; a pending payment leaves only its plan.
        if (subscription == null) (item.pendingPlan?.let { listOf(it) } ?: item.plans).forEach { plan ->
            plans.inflateAndAttach(R.layout.item_plan).apply {
                findViewById<TextView>(R.id.name).text = plan.name
                // The pending plan shows the payment-pending text instead of its price.
                findViewById<TextView>(R.id.price).text = if (plan == item.pendingPlan) context.getString(R.string.payment_pending) else plan.formattedPrice
                // While a payment is pending, taps on the row do nothing.
                setOnClickListener { if (item.pendingPlan == null) presenter?.startPaymentFlow(plan) }
            }
        }
    }

    /**
     * The negative button has no listener, so cancelling only closes the dialog and onConfirmed
     * never runs.
     */
    override fun confirmUnsubscribe(subscription: SubscriptionItem, onConfirmed: () -> Unit) {
        AlertDialog.Builder(context)
            .setMessage(context.getString(R.string.unsubscribe_confirmation, subscription.product.name))
            .setPositiveButton(R.string.unsubscribe) { _, _ -> onConfirmed() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
