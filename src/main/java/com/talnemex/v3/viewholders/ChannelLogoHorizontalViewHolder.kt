/*
 * Binds a short channel item into a horizontal logo cell: the logo image comes from the item's
 * icon, and the favorite badge and its background are shown only for favorite channels.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.ImageView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.widgets.BaseImageView

class ChannelLogoHorizontalViewHolder(itemView: View, onItemClick: (ShortChannelItem) -> Unit) : TypedViewHolder<ShortChannelItem>(itemView, onItemClick) {
    private val logo = itemView.findViewById<BaseImageView>(R.id.logo)
    private val favoriteLabel: ImageView = itemView.findViewById(R.id.favoriteLabel)
    private val favoriteLogoBackground: ImageView = itemView.findViewById(R.id.favoriteLabelBackground)

    override fun bind(item: ShortChannelItem) {
        // The label and its background share the favorite flag, so both are set on every bind and
        // a recycled cell never keeps one without the other.
        favoriteLabel.setVisible(item.favorite)
        favoriteLogoBackground.setVisible(item.favorite)

        logo.setImageEntity(item.icon)
    }
}
