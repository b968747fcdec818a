/*
 * Renders the subscriptions screen in a guided-action UI. It sets the screen title once when
 * built, then turns each screen state into one flat list: a header, the user's subscriptions or a
 * placeholder label, a second header, and the available products. Item clicks go back to the
 * presenter's showDetails. The payment and unsubscribe sub-views share the fragment manager this
 * view is given.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentManager

import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.SubscriptionsScreen
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ScreenState
import com.talnemex.v3.items.ScreenStatus
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.items.SubscriptionsScreenContent
import com.talnemex.v3.navigation.Router

class SubscriptionsScreenView(
        fragmentManager: FragmentManager,
        private val holder: GuidedScreenHolder,
        override val router: Router
) : MvpView<SubscriptionsScreen.Presenter>(), SubscriptionsScreen.View {

    /**
     * Built once at construction and reused on every refresh, so each rebuilt list holds these
     * same objects.
     */
    private val noSubscriptionsLabel = GuidedAction.Description(resources.getString(R.string.no_subscriptions))
    private val subscriptionsHeader = GuidedAction.Header(resources.getString(R.string.my_subscriptions))
    private val productsHeader = GuidedAction.Header(resources.getString(R.string.available_subscriptions))

    override val paymentFlowView = PaymentFlowView(fragmentManager, router)
    override val unsubscribeFlowView = UnsubscribeFlowView(fragmentManager)

    init {
        holder.updateScreen(resources.getString(R.string.subscriptions))
    }

    override fun showState(state: ScreenState<SubscriptionsScreenContent>) {
        val content = state.content
        when {
            // Content wins over status. If content is null and the status is not LOADING, no
            // branch runs and the holder keeps its previous actions.
            content != null -> holder.updateActions(listOfNotNull<GuidedAction>(
                    subscriptionsHeader,
                    noSubscriptionsLabel.takeIf { content.subscriptions.isEmpty() }
            ) + content.subscriptions.map { subscriptionAction(it) } +
                    productsHeader +
                    content.products.map { productAction(it) })
            state.status == ScreenStatus.LOADING -> holder.updateActions(listOf(GuidedAction.Loading))
        }
    }

    /**
     * The description shows the trial length when the best plan has a trial, otherwise the
     * formatted price. The item shows as loading while a payment is pending.
     */
    private fun productAction(product: ProductItem): GuidedAction = GuidedAction.Item(product,
            title = product.name,
            description = product.productPlans.bestPlan?.trialDuration?.let { resources.getString(R.string.trial_period_is, it.formattedAlwaysKeepNumber) }
                    ?: product.productPlans.formattedPrice,
            loading = product.paymentStatus is PaymentStatus.Pending,
            onClick = ::onProductClick
    )

    private fun subscriptionAction(subscription: SubscriptionItem): GuidedAction = GuidedAction.Item(subscription,
            title = subscription.product.name,
            description = when {
                // An active or accessible subscription without granted access gets the hold label.
                // Otherwise the status message is used only when the subscription is not
                // cancelable, then the trial-expiration label, then the current price.
                subscription.isActiveOrAccessible && !subscription.isAccessGranted -> resources.getString(R.string.hold_subscription_label)
                else -> subscription.createStatusMessage()?.takeUnless { subscription.cancelable }
                        ?: subscription.trialExpirationLabel
                        ?: subscription.currentPriceLabel
            },
            loading = subscription.cancelingInProgress,
            onClick = ::onSubscriptionClick
    )

    private fun onSubscriptionClick(subscription: SubscriptionItem) {
        // With no attached presenter, the click is ignored.
        presenter?.showDetails(subscription)
    }

    private fun onProductClick(product: ProductItem) {
        presenter?.showDetails(product)
    }
}
