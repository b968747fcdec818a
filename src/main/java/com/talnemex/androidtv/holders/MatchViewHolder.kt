/*
 * Binds a match item to a card showing its banner image, its title and the channel name of its
 * event, and sets up card focus handling once when the holder is created. The banner also becomes
 * the screen background while this card holds focus.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import com.talnemex.v3.items.MatchInfoItem
import com.talnemex.widgets.BaseImageView

class MatchViewHolder(
    itemView: View,
    onItemClick: (MatchInfoItem) -> Unit
) : TypedViewHolder<MatchInfoItem>(itemView, onItemClick) {
    private val preview = itemView.findViewById<BaseImageView>(R.id.poster)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val subtitle = itemView.findViewById<TextView>(R.id.subtitle)

    init {
        CardFocusHelper(itemView)
    }

    override fun bind(item: MatchInfoItem) {
        itemView.setScreenBackgroundWhenFocused(item.banner)
        preview.setImageEntity(item.banner)
        title.text = item.title
        // When the item has no event, the subtitle gets null and shows no text.
        subtitle.text = item.event?.channelName
    }
}
