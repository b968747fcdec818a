package com.talnemex.v3.holders

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talnemex.difflist.DiffAdapter
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PaymentPlan
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.items.WatchAvailabilityState
import com.talnemex.v3.viewholders.ProductViewHolder

/**
 * The ways to get content that can't be watched yet: one button per kind of option that has a
 * price (subscription, rent, purchase, seasons), each opening that kind's list. When a productList
 * is given, the subscription products and the rent and purchase plans are listed there one by one
 * instead of behind their buttons; seasons always keep their button.
 */
class PurchaseOptionsHolder(
    private val rootView: View,
    goToProducts: () -> Unit,
    goToRents: () -> Unit,
    goToPurchases: () -> Unit,
    goToSeasonsPurchaseOptions: () -> Unit,
    private val productList: RecyclerView? = null,
    onProductClick: (ProductItem) -> Unit = {},
    onProductPriceClick: (ProductItem) -> Unit = {},
    onRentClick: (PaymentPlan.RentPlan) -> Unit = {}
) {
    private val subscriptionOption: Button = rootView.findViewById(R.id.subscriptionOption)
    private val rentOption: Button = rootView.findViewById(R.id.rentOption)
    private val purchaseOption: Button = rootView.findViewById(R.id.purchaseOption)
    private val seasonsOption: Button = rootView.findViewById(R.id.seasonsOption)
    private val adapter = DiffAdapter.create {
        register<ProductItem>(R.layout.item_product) { ProductViewHolder(it, onProductClick, onProductPriceClick) }
        register<PaymentPlan.RentPlan>(R.layout.item_rent_plan) { RentPlanViewHolder(it, onRentClick) }
    }

    init {
        subscriptionOption.setOnClickListener { goToProducts() }
        rentOption.setOnClickListener { goToRents() }
        purchaseOption.setOnClickListener { goToPurchases() }
        seasonsOption.setOnClickListener { goToSeasonsPurchaseOptions() }
        productList?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.isNestedScrollingEnabled = false
            it.adapter = adapter
        }
    }

    /** Null (a state without purchases) hides the options and empties the list. */
    fun update(state: WatchAvailabilityState.WithPurchases?) {
        val options = state?.options
        val listed = productList != null
        subscriptionOption.setPriceOrHide(R.string.subscription_from, options?.subscriptionOptions?.price
            ?.takeIf { !listed }?.format(rootView.resources)?.primaryText)
        rentOption.setPriceOrHide(R.string.rent_from, options?.rentMinPrice?.takeIf { !listed }?.formatted)
        purchaseOption.setPriceOrHide(R.string.purchase_from, options?.purchaseMinPrice?.takeIf { !listed }?.formatted)
        seasonsOption.setPriceOrHide(R.string.seasons_from, options?.seasonsMinPrice?.formatted)
        val items = if (listed && options != null) {
            options.subscriptionOptions?.products.orEmpty() + options.rentPlans + options.purchasePlans
        } else emptyList()
        adapter.showItems(items)
        productList?.setVisible(items.isNotEmpty())
        rootView.setVisible(options != null)
    }

    private fun Button.setPriceOrHide(@StringRes textRes: Int, price: String?) {
        setVisible(price != null)
        text = price?.let { resources.getString(textRes, it) }
    }

    /** A rent (TVOD) or purchase (EST) plan: its name and price; a click picks it. */
    private class RentPlanViewHolder(itemView: View, onClick: (PaymentPlan.RentPlan) -> Unit) :
        TypedViewHolder<PaymentPlan.RentPlan>(itemView) {
        private val name: TextView = itemView.findViewById(R.id.name)
        private val priceButton: Button = itemView.findViewById(R.id.priceButton)

        init {
            itemView.setOnClickListener { item?.let(onClick) }
            priceButton.setOnClickListener { item?.let(onClick) }
        }

        override fun bind(item: PaymentPlan.RentPlan) {
            name.text = item.name
            priceButton.text = item.price.format(resources).primaryText
        }
    }
}
