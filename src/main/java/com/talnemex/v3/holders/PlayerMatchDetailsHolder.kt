/*
 * Shows a match on the player screen by handing each part of the content to its own child view or
 * holder: match info, purchase options with their product list, an HTML description with its
 * header, and a horizontal highlights segment. The constructor looks up each child view by id once
 * and passes the click and navigation callbacks down to the child holders. renderContent then
 * pushes new data into all of them. When content is null, nothing is updated and the views keep
 * what they last showed.
 */
package com.talnemex.v3.holders

import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.kotlin.extensions.core.toSpannedHtml
import com.talnemex.kotlin.extensions.view.getVisible
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.utils.DiffAdapterUtils
import com.talnemex.v3.contracts.PlayerScreen
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.ProgramEventInfoItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.navigation.Router

class PlayerMatchDetailsHolder(
    router: Router,
    private val rootView: View,
    onReminderClick: (ProgramEventInfoItem) -> Unit,
    goToProducts: () -> Unit,
    goToRents: () -> Unit,
    goToPurchases: () -> Unit,
    goToSeasonsPurchaseOptions: () -> Unit,
    onProductClick: (ProductItem) -> Unit,
    onProductPriceClick: (ProductItem) -> Unit,
    onRentClick: (PaymentPlan.RentPlan) -> Unit
) {

    private val infoHolder = MatchInfoHolder(rootView.findViewById(R.id.info), onReminderClick)
    private val purchases = PurchaseOptionsHolder(
        rootView.findViewById(R.id.purchases),
        goToProducts,
        goToRents,
        goToPurchases,
        goToSeasonsPurchaseOptions,
        rootView.findViewById<RecyclerView>(R.id.productList),
        onProductClick,
        onProductPriceClick,
        onRentClick
    )
    private val description = rootView.findViewById<TextView>(R.id.description)
    private val descriptionHeader = rootView.findViewById<TextView>(R.id.descriptionHeader)
    private val highlights = rootView.findViewById<View>(R.id.highlights)
    private val highlightsHolder = SegmentHolder(
        highlights,
        DiffAdapterUtils.createHorizontalAdapter(router)
    )

    init {
        // Without LinkMovementMethod, links in the description's HTML spans are drawn but do not
        // react to taps.
        description.movementMethod = LinkMovementMethod.getInstance()
    }

    fun renderContent(content: PlayerScreen.Content.Match?, watchAvailabilityState: WatchAvailabilityState) {
        if (content != null) {
            infoHolder.update(content.item.info)
            // The safe cast passes null to the purchase holder whenever the availability state is
            // any other kind than WithPurchases.
            purchases.update(watchAvailabilityState as? WatchAvailabilityState.WithPurchases)

            description.setTextOrHide(content.item.descriptionHtml.toSpannedHtml())
            // This must run after setTextOrHide, because the header copies the visibility that
            // call just gave the description.
            descriptionHeader.setVisible(description.getVisible())

            // The highlights block is hidden when the list is empty, but the segment holder is
            // still updated with the title and the empty list.
            highlights.setVisible(content.item.highlights.isNotEmpty())
            highlightsHolder.update(
                rootView.resources.getString(R.string.best_moments),
                content.item.highlights
            )
        }
    }
}
