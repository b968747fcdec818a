/*
 * Turns each disable-ads screen state into a list of guided actions and pushes it to the holder,
 * then sets the screen title. A loading state shows one loading action, a subscribed state shows a
 * single label, and an available-products state maps each product to a clickable item. Clicking a
 * product asks the presenter, if one is attached, to show that product's details. closePaymentFlow
 * closes the holder's flow.
 */
package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentManager
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.DisableAdsScreen
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.navigation.Router

class DisableAdsScreenView(
    fragmentManager: FragmentManager,
    private val holder: GuidedScreenHolder,
    router: Router
) : MvpView<DisableAdsScreen.Presenter>(), DisableAdsScreen.View {
    /**
     * Built once per view, so every Subscribed render reuses the same label instance.
     */
    private val subscribedLabel = GuidedAction.Label(resources.getString(R.string.subscribed))

    override val paymentFlowView = PaymentFlowView(fragmentManager, router)

    /**
     * Called on every state change. The whole action list is rebuilt and replaced each time, so no
     * earlier actions carry over.
     */
    override fun renderState(state: DisableAdsScreen.State) {
        holder.updateActions(buildActionsList(state))
        holder.updateScreen(
            title = resources.getString(R.string.ad_disable_ads)
        )
    }

    private fun buildActionsList(state: DisableAdsScreen.State): List<GuidedAction> {
        // For AvailableInProducts, an empty product list yields an empty action list, so the
        // screen shows no actions at all.
        return when (state) {
            DisableAdsScreen.State.Loading -> listOf(GuidedAction.Loading)
            DisableAdsScreen.State.Subscribed -> listOf(subscribedLabel)
            is DisableAdsScreen.State.AvailableInProducts -> state.producst
                .map { productAction(it) }
        }
    }

    /**
     * The secondary line shows the best plan's trial period when it has one and falls back to the
     * formatted price otherwise; a pending payment shows the item loading.
     */
    private fun productAction(product: ProductItem): GuidedAction =
        GuidedAction.Item(
            item = product,
            title = product.name,
            description =
                product.productPlans.bestPlan?.trialDuration
                    ?.let { resources.getString(R.string.trial_period_is, it.formattedAlwaysKeepNumber) }
                    ?: product.productPlans.formattedPrice,
            loading = product.paymentStatus is PaymentStatus.Pending,
            onClick = { onProductClick(it) }
        )

    override fun closePaymentFlow() {
        holder.closeFlow()
    }

    private fun onProductClick(item: ProductItem) {
        // The presenter is nullable, so a click with no presenter attached is ignored.
        presenter?.showDetails(item)
    }
}
