/*
 * Binds a full featured product by passing its banner and a computed price label to a banner
 * holder built once around the item view.
 */
package com.talnemex.v3.viewholders

import android.view.View
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.smartphone.R
import com.talnemex.v3.holders.FeaturedProductBannerHolder
import com.talnemex.v3.items.PaymentStatus

class FeaturedProductViewHolder(itemView: View, onItemClick: (FeaturedProductItem.Full) -> Unit) : TypedViewHolder<FeaturedProductItem.Full>(itemView, onItemClick) {
    private val bannerHolder = FeaturedProductBannerHolder(itemView)

    override fun bind(item: FeaturedProductItem.Full) {
        val banner = item.banner
        // Same rule as the compact card: purchased shows the subscribed label, otherwise the
        // formatted plans' primary text, which may be null.
        val price = if (item.paymentStatus == PaymentStatus.Purchased) {
            resources.getString(R.string.subscribed)
        } else {
            item.plans.formatPrice(resources)?.primaryText
        }

        bannerHolder.show(banner, price)
    }
}
