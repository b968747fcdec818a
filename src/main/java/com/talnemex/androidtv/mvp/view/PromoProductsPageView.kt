/*
 * Shows the products that a promo code applies to as a guided-action list. A state that is not
 * Content shows a single loading row. Empty content shows a "not applicable" message. Otherwise
 * the list holds a header plus one row per product, each described by its first plan's price. The
 * promo from the latest showState call is kept, so a product click opens the purchase flow with
 * both the product id and that promo.
 */
package com.talnemex.androidtv.mvp.view

import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.PromoProductsPage
import com.talnemex.v3.items.MayOfflineOrLoading
import com.talnemex.v3.items.PromoCodeItem
import com.talnemex.v3.items.Price
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.navigation.Router

class PromoProductsPageView(
    private val holder: GuidedScreenHolder,
    private val router: Router
) : MvpView<PromoProductsPage.Presenter>(), PromoProductsPage.View {

    private val productsHeader = GuidedAction.Header(
        title = resources.getString(R.string.available_subscriptions)
    )
    /**
     * Replaced on every showState call and read on click; null until the first state arrives.
     */
    private var promo: PromoCodeItem? = null

    override fun showState(promoCode: PromoCodeItem, products: MayOfflineOrLoading<List<ProductItem>>) {
        promo = promoCode
        if (products is MayOfflineOrLoading.Content<List<ProductItem>>) {
            if (!products.content.isEmpty()) {
                val actions = products.content.map {
                    GuidedAction.Item(it, it.name, getDescription(it)) { product -> onProductClick(product) }
                }
                holder.updateActions(listOf(productsHeader) + actions)
                holder.updateScreen(
                    title = promoCode.code,
                    breadcrumb = resources.getString(R.string.promo),
                    description = promoCode.type?.let {
                        // A discount promo shows its discount value, and a free-access promo shows
                        // its formatted duration or an empty string; any other type, or a null
                        // type, gives an empty description.
                        when (it) {
                            PromoCodeItem.PromoItemType.DISCOUNT_PROMO -> resources.getString(
                                R.string.promo_discount_info, promoCode.discount.toString()
                            )
                            PromoCodeItem.PromoItemType.FREE_ACCESS_PROMO -> resources.getString(
                                R.string.promo_free_access_info, promoCode.duration?.formatted ?: ""
                            )
                            else -> ""
                        }
                    } ?: "")
            } else {
                holder.updateActions(emptyList())
                holder.updateScreen(title = promoCode.code,
                    breadcrumb = resources.getString(R.string.promo),
                    description = resources.getString(R.string.promo_not_applicable))
            }
        } else {
            // For loading or offline content, the actions are replaced by one Loading row, and the
            // description is left unset.
            holder.updateActions(listOf(GuidedAction.Loading))
            holder.updateScreen(title = promoCode.code, breadcrumb = resources.getString(R.string.promo))
        }
    }

    /**
     * Uses only the first plan. For a Price.Promo, the promo price is paired with the regular
     * price when the regular price has text and a value above zero: a promo of 99 against a
     * regular price of 299 fills promo_product_price with both, while a regular price of 0 shows
     * only 99. Other prices use the plan's formattedPrice, and a product with no plans gets an
     * empty string.
     */
    private fun getDescription(it: ProductItem): String {
        return it.productPlans.plans.firstOrNull()?.let {
            (it.price as? Price.Promo)?.let { _ -> it.formattedPrice }?.let { promoPrice ->
                val regular = (it.price as Price.Promo).regular
                val formattedPrice = regular.format(resources).primaryText
                if (formattedPrice != null && regular.priceValue() > 0) {
                    resources.getString(R.string.promo_product_price, promoPrice, formattedPrice)
                } else {
                    promoPrice
                }
            } ?: it.formattedPrice
        } ?: ""
    }


    private fun onProductClick(item: ProductItem) {
        router.showProductPurchaseFlow(item.id, promo)
    }

}
