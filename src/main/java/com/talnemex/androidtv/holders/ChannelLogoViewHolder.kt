/*
 * Binds a channel card by showing its logo and name, and sets the screen background to the
 * channel's preview while the card has focus. The logo has a fixed transition key and is the only
 * view returned for transitions, which go with clicks passed to the listener given to the base
 * holder.
 */
package com.talnemex.androidtv.holders

import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setTransitionKey
import com.talnemex.leanback.R
import com.talnemex.v3.items.ShortChannelItem
import com.talnemex.widgets.BaseImageView

class ChannelLogoViewHolder(itemView: View, transitedItemClickListener: TransitedItemClickListener<in ShortChannelItem>?) : TypedViewHolder<ShortChannelItem>(itemView, transitedItemClickListener) {
    private val logo: BaseImageView = itemView.findViewById(R.id.logo)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val cardRoot: ConstraintLayout = itemView.findViewById(R.id.cardRoot)

    init {
        // Created only for its effect on itemView; the instance is not kept.
        CardFocusHelper(itemView)
        logo.setTransitionKey("logo")
    }

    override fun getTransitedViewList(): List<BaseImageView> = listOf(logo)

    override fun bind(item: ShortChannelItem) {
        logo.setImageEntity(item.icon)
        title.text = item.name
        itemView.setScreenBackgroundWhenFocused(item.preview)
    }
}
