/*
 * Renders a product's details, plans and subscription state onto a guided screen and turns its
 * clicks into presenter calls. The presenter pushes a MayOfflineState through showState, and each
 * call rebuilds the whole action list on the holder and the screen text. A plan click starts
 * payment and a subscription click unsubscribes, both through the presenter if one is attached.
 * The payment and unsubscribe flow views are exposed through the contract and share the given
 * fragment manager.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentManager
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.FeaturedProductDetails
import com.talnemex.v3.interactors.offline.MayOfflineState
import com.talnemex.v3.items.FeaturedProductDetailsItem
import com.talnemex.v3.items.NamedItem
import com.talnemex.v3.items.PlanItem
import com.talnemex.v3.items.Price
import com.talnemex.v3.items.SubscriptionItem
import com.talnemex.v3.navigation.Router

class FeaturedProductDetailsView(
    fragmentManager: FragmentManager,
    private val holder: GuidedScreenHolder,
    private val router: Router
) : MvpView<FeaturedProductDetails.Presenter>(), FeaturedProductDetails.View {

    /**
     * Reads lastItem when clicked, not when built, so it opens content for the most recently shown
     * item; if the last state had no item, the click does nothing.
     */
    private val goToContent = GuidedAction.Simple(resources.getString(R.string.package_content)) {
        lastItem?.let { router.showProductContent(NamedItem(it.id, it.description.name)) }
    }
    private val plansHeader = GuidedAction.Header(resources.getString(R.string.choose_tariff))
    /**
     * Overwritten on every showState, including offline and null states, so it can be null even
     * after an item was once shown.
     */
    private var lastItem: FeaturedProductDetailsItem? = null

    /**
     * Both child flows are built with the same fragment manager and are handed out through the
     * contract.
     */
    override val paymentFlowView = PaymentFlowView(fragmentManager, router)
    override val unsubscribeFlowView = UnsubscribeFlowView(fragmentManager)

    override fun showState(state: MayOfflineState<FeaturedProductDetailsItem?>) {
        val item = state.state
        lastItem = item
        // Offline is checked first, so an item carried in an offline state is not drawn; an online
        // state with a null item leaves the screen and actions as they were.
        if (state.isOffline) {
            holder.updateActions(emptyList())
            holder.updateScreen(resources.getString(R.string.no_internet_connection))
        } else if (item != null) {
            val pendingPlan = item.pendingPlan
            // A payment error's reason becomes a red description, placed after the plan actions.
            val errorPayment = item.paymentError?.reason
            val errorDescription = errorPayment?.let {
                GuidedAction.Description(
                    resources.getString(it.textRes),
                    R.color.text_input_error
                )
            }

            val subscriptionAction = item.subscription?.let { subscriptionAction(it) }
            val plans = item.plans
            // With a subscription there are no plan actions, so no header either; with a pending
            // plan only that plan is shown, with its loading indicator on; otherwise every plan
            // gets an action.
            val planActions = when {
                subscriptionAction != null -> emptyList()
                pendingPlan != null -> listOf(planAction(pendingPlan, true))
                else -> plans.map { planAction(it) }
            }

            // Checked over the plans that are shown, so the note appears only beside their actions.
            val promoPlanExist = when {
                subscriptionAction != null -> false
                pendingPlan != null -> pendingPlan.plan.price is Price.Promo
                else -> plans.any { it.plan.price is Price.Promo }
            }
            val promoPriceNote = if (promoPlanExist) {
                GuidedAction.Description(resources.getString(R.string.promo_price_note_message))
            } else null

            // Nulls are dropped. The header appears only above plan actions; the content link is
            // always offered, since the item does not list the product's content.
            holder.updateActions(
                listOfNotNull(
                    subscriptionAction,
                    plansHeader.takeIf { planActions.isNotEmpty() },
                    *planActions.toTypedArray(),
                    errorDescription,
                    promoPriceNote,
                    goToContent
                )
            )
            // The title comes from the item and the subtitle is a fixed string, so the text is
            // rebuilt on each online state that has an item.
            holder.updateScreen(
                item.description.name,
                resources.getString(R.string.subscription),
                item.description.fullDescription
            )
        }
    }

    override fun closeProductsFlow() {
        holder.closeFlow()
    }

    /**
     * The first matching branch wins: an active or accessible subscription without granted access
     * gets the red hold warning even if it is cancelable; a non-cancelable one shows its
     * expiration label or a fallback; otherwise an unsubscribe item is shown, loading while
     * cancellation runs.
     */
    private fun subscriptionAction(subscription: SubscriptionItem) = when {
        subscription.isActiveOrAccessible && !subscription.isAccessGranted ->
            GuidedAction.Description(
                resources.getString(R.string.hold_subscription_label),
                R.color.text_input_error
            )
        !subscription.cancelable ->
            GuidedAction.Label(subscription.expirationLabel ?: resources.getString(R.string.subscribed))
        else -> GuidedAction.Item(
            item = subscription,
            title = resources.getString(R.string.unsubscribe),
            loading = subscription.cancelingInProgress,
            onClick = ::onSubscriptionClick
        )
    }

    // Description prefers the trial note, then the promo price, then the regular price
    private fun planAction(plan: PlanItem, pending: Boolean = false) = GuidedAction.Item(
        item = plan,
        title = plan.name,
        description = plan.trialDuration
            ?.let {
                // The trial note combines the formatted trial length with the secondary text of
                // the plan's formatted price.
                resources.getString(
                    R.string.trial_period_comment,
                    it.formatted,
                    plan.plan.price.format(resources, withSecondaryText = true).secondaryText
                )
            }
            ?: (plan.plan.price as? Price.Promo)?.let { _ ->
                resources.getString(R.string.promo_price_with_note, plan.formattedPrice)
            }
            ?: plan.formattedPrice,
        loading = pending,
        onClick = ::onPlanClick
    )

    /**
     * With no presenter attached, the click is dropped.
     */
    private fun onPlanClick(item: PlanItem) {
        presenter?.startPaymentFlow(item)
    }

    private fun onSubscriptionClick(item: SubscriptionItem) {
        presenter?.unsubscribe(item)
    }
}
