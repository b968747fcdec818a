/*
 * Binds a focusable settings entry that shows the item's icon drawable and title. Click handling
 * is delegated to the base holder, which receives onItemClick, and CardFocusHelper attached in
 * init drives the card's focus behaviour.
 */
package com.talnemex.androidtv.holders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import com.talnemex.v3.items.SettingsPageItemBase

class SettingsPageViewHolder<T : SettingsPageItemBase>(
    itemView: View,
    onItemClick: (T) -> Unit
) : TypedViewHolder<T>(itemView, onItemClick) {
    private val icon = itemView.findViewById<ImageView>(R.id.icon)
    private val title = itemView.findViewById<TextView>(R.id.title)

    init {
        CardFocusHelper(itemView)
    }

    override fun bind(item: T) {
        icon.setImageDrawable(item.icon)
        title.text = item.title
    }
}
