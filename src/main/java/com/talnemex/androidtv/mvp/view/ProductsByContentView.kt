package com.talnemex.androidtv.mvp.view

import androidx.fragment.app.FragmentManager
import com.talnemex.androidtv.guided.GuidedAction
import com.talnemex.androidtv.guided.GuidedScreenHolder
import com.talnemex.leanback.R
import com.talnemex.mvp.MvpView
import com.talnemex.v3.contract.ProductsByContent
import com.talnemex.v3.items.PlayableContent
import com.talnemex.v3.items.ProductItem
import com.talnemex.v3.navigation.Router

/**
 * Guided screen that lists the purchasable products for a content item and opens product details
 * on click.
 */
class ProductsByContentView(
    fragmentManager: FragmentManager,
    private val holder: GuidedScreenHolder,
    private val router: Router
) : MvpView<ProductsByContent.Presenter>(), ProductsByContent.View {

    /**
     * Width-to-height ratio used for the poster header image.
     */
    private val posterAspect = 0.675f
    private val paymentFlowView = PaymentFlowView(fragmentManager, router)
    private val header = GuidedAction.Header(resources.getString(R.string.choose_package))

    override fun getPaymentFlowView(): PaymentFlowView = paymentFlowView

    override fun showContentInfo(content: PlayableContent) {
        val logo = content.logo?.let {
            GuidedScreenHolder.ImageInfo(
                it,
                R.color.ui_kit_grey_6,
                "logo",
                imageSizeProportionPadding = 0.03f
            )
        }

        val poster = content.poster?.let {
            GuidedScreenHolder.ImageInfo(
                it,
                R.color.card_background,
                "poster",
                imageAspect = posterAspect
            )
        }

        // The poster is preferred over the logo. With neither available, no header image is shown.
        holder.updateScreen(
            title = content.title,
            description = resources.getString(R.string.for_watching_buy),
            imageInfo = poster ?: logo,
            backgroundImage = content.preview
        )
    }

    override fun showProducts(products: List<ProductItem>) {
        holder.updateActions(
            listOf(header) + products.map { product ->
                val name = product.name
                val productPlan = product.productPlans.bestPlan
                // When the best plan has a trial, the trial length replaces the price. With no
                // best plan, the formatted price is used.
                val price = if (productPlan?.trialDuration != null) {
                    resources.getString(
                        R.string.trial_period_is,
                        productPlan.trialDuration!!.formattedAlwaysKeepNumber
                    )
                } else {
                    product.productPlans.formattedPrice
                }

                GuidedAction.Item(product, name, price, onClick = this::onProductClick)
            }
        )
    }

    private fun onProductClick(product: ProductItem) = router.showProductPurchaseFlow(product.id)
}
