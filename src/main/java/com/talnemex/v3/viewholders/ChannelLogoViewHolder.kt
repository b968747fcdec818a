/*
 * Binds a short channel item into a logo cell with the channel name, a marker text and a favorite
 * badge; the views are looked up once at construction and refilled on every bind.
 */
package com.talnemex.v3.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.v3.items.bind
import com.talnemex.widgets.BaseImageView

class ChannelLogoViewHolder(itemView: View, onItemClick: (ShortChannelItem) -> Unit) : TypedViewHolder<ShortChannelItem>(itemView, onItemClick) {
    private val logo = itemView.findViewById<BaseImageView>(R.id.logo)
    private val name = itemView.findViewById<TextView>(R.id.name)
    private val markerView: TextView = itemView.findViewById(R.id.marker)
    private val favoriteLabel: ImageView = itemView.findViewById(R.id.favoriteLabel)

    override fun bind(item: ShortChannelItem) {
        favoriteLabel.setVisible(item.favorite)

        logo.setImageEntity(item.icon)
        name.text = item.name
        // The marker writes itself into the marker view through the imported bind extension,
        // rather than this holder setting the text directly.
        item.marker.bind(markerView)
    }
}
