/*
 * Shows one bandwidth option in the player menu: its name, plus a check mark visible only when the
 * option is selected. Clicks reach onItemClick through the base holder with the bound
 * PlayerBandwidth.
 */
package com.talnemex.androidtv.holders

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.eventbasedplayer.state.PlayerBandwidth
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R

class PlayerBandwidthViewHolder(itemView: View, onItemClick: (PlayerBandwidth) -> Unit)
    : TypedViewHolder<PlayerBandwidth>(itemView, onItemClick) {

    private val name = itemView.findViewById<TextView>(R.id.name)
    private val checkedIcon = itemView.findViewById<ImageView>(R.id.icon)

    override fun bind(item: PlayerBandwidth) {
        name.text = item.name
        // Only visibility changes per bind; the drawable is set once in init.
        checkedIcon.setVisible(item.selected)
    }

    init {
        // The check mark is tinted with the same color state list as the menu text, so it changes
        // color in the same view states as the name.
        val menuPageTextColor = ContextCompat.getColorStateList(name.context, R.color.menu_page_text_color)
        val checkMark = ContextCompat.getDrawable(name.context, R.drawable.check_mark)
        val checkMarkWrapped = checkMark?.let {
            // Wrapping lets DrawableCompat apply the tint list to the drawable.
            DrawableCompat.wrap(it)
        }
        // If either resource is missing, the icon gets the drawable untinted, or nothing at all.
        if (checkMarkWrapped != null && menuPageTextColor != null) {
            DrawableCompat.setTintList(checkMarkWrapped, menuPageTextColor)
        }
        checkedIcon.setImageDrawable(checkMarkWrapped)
    }
}
