package com.talnemex.smartphone.screens.paymentFlow

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.talnemex.smartphone.R
import com.talnemex.v3.holders.PurchaseOptionsHolder
import com.talnemex.v3.items.ContentToPurchase
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.PurchaseOptions
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.RouterImpl

/**
 * CONTENT_PURCHASE_OPTIONS: the ways to get the router's "item" from its "options", one button each
 * kind, as the player's purchase dialog shows them: subscribing (one product's page, or the
 * products containing it), renting or buying it (its plans of that type). The arguments name no
 * seasons, so seasons are not offered here.
 */
class PurchaseOptionsFragment : Fragment(R.layout.item_content_purchase_options) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val content = requireArguments().getSerializable("item") as ContentToPurchase
        val options = requireArguments().getSerializable("options") as PurchaseOptions
        val router = RouterImpl(requireActivity())
        requireActivity().title = content.name
        PurchaseOptionsHolder(
            view,
            goToProducts = {
                options.subscriptionOptions?.onlyProduct?.let { router.showProductPurchaseFlow(it.id) } ?: router.showProductsByContent(content)
            },
            goToRents = { router.showRentsByContent(content, PaymentPlan.RentPlan.Type.TVOD) },
            goToPurchases = { router.showRentsByContent(content, PaymentPlan.RentPlan.Type.EST) },
            goToSeasonsPurchaseOptions = {}
        ).update(WatchAvailabilityState.WithPurchases.PurchaseRequired(options.copy(seasonsMinPrice = null)))
    }
}
