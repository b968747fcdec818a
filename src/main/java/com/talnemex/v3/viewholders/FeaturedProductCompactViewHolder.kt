/*
 * Binds a compact featured product card with its icon, name and a price line.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.features.featuredProducts.FeaturedProductItem
import com.talnemex.smartphone.R
import com.talnemex.v3.items.PaymentStatus
import com.talnemex.widgets.BaseImageView

class FeaturedProductCompactViewHolder(itemView: View, onItemClick: (FeaturedProductItem.Compact) -> Unit) : TypedViewHolder<FeaturedProductItem.Compact>(itemView, onItemClick) {
    private val icon: BaseImageView = itemView.findViewById(R.id.icon)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val price: TextView = itemView.findViewById(R.id.price)

    override fun bind(item: FeaturedProductItem.Compact) {
        icon.setImageEntity(item.icon)
        title.text = item.name
        // Purchased products show the subscribed string instead of a price; otherwise the primary
        // text of the formatted plans is used, and a null formatPrice result leaves the price text
        // empty.
        price.text = if (item.paymentStatus == PaymentStatus.Purchased) {
            resources.getString(R.string.subscribed)
        } else {
            item.plans.formatPrice(resources)?.primaryText
        }
    }
}
