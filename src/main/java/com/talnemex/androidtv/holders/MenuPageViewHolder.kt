/*
 * Shows one menu page entry as a name plus an icon, and colors both according to whether the item
 * view currently has focus. The focus listener set up in init calls the focus callback and
 * recolors the entry, while bind sets the name and colors for the newly bound item. The icon comes
 * from the item's image entity, then its predefined resource, and otherwise is a square drawable
 * showing the first letter of the name.
 */
package com.talnemex.androidtv.holders

import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import android.view.View
import android.widget.TextView
import com.talnemex.androidtv.card.TouchWheelScrollHelper
import com.talnemex.app.TvApplication
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.leanback.R
import com.talnemex.textdrawable.TextDrawable
import com.talnemex.v3.items.PageItem
import com.talnemex.widgets.BaseImageView

class MenuPageViewHolder(
    itemView: View,
    onItemClick: (PageItem) -> Unit,
    onItemFocus: (PageItem) -> Unit
) : TypedViewHolder<PageItem>(itemView, onItemClick) {
    private val name = itemView.findViewById<TextView>(R.id.name)
    private val image = itemView.findViewById<BaseImageView>(R.id.image)

    /**
     * Computed from focus on every read, so each call inside updateColors and getIconFromTitle
     * matches the focus state at that moment.
     */
    @get:ColorRes
    private val colorSelectedRes: Int
        get() = if (itemView.hasFocus()) R.color.menu_page_selected_color else R.color.menu_page_unselected_color

    init {
        // The item is null until the first bind, so focus changes before that do nothing. The
        // callback fires only on gaining focus, but colors are refreshed on both gaining and
        // losing it.
        itemView.setOnFocusChangeListener { _, hasFocus ->
            item?.let { if (hasFocus) onItemFocus(it) }
            item?.let { updateColors(it) }
        }
        TouchWheelScrollHelper(itemView)
    }

    override fun bind(item: PageItem) {
        name.text = item.info.name
        updateColors(item)
    }

    private fun updateColors(item: PageItem) {
        name.setTextColor(ContextCompat.getColorStateList(name.context, colorSelectedRes))

        val icon = item.info.icon
        val predefinedImageRes = item.info.predefinedImageRes
        // Only one image source is used, in this order.
        when {
            icon != null -> image.setImageEntity(icon)
            predefinedImageRes != null -> image.setImageResource(predefinedImageRes)
            else -> image.setImageDrawable(getIconFromTitle(item.info.name))
        }

        // The tint is applied after every source, so remote and resource icons are recolored too.
        ImageViewCompat.setImageTintList(
            image,
            ContextCompat.getColorStateList(name.context, colorSelectedRes)
        )
    }

    private fun getIconFromTitle(title: String): Drawable {
        // A name like "movies" gives "M". An empty name gives a blank space, so the builder still
        // receives one character.
        val firstSymbol = if (title.isEmpty()) " " else title.substring(0, 1).toUpperCase()
        val drawable = TextDrawable.builder(TvApplication.getInstance())
            .beginConfig()
            .fontSizeRes(R.dimen.text_small)
            .textColorRes(colorSelectedRes)
            .size(R.dimen.lb_menu_icon_height, R.dimen.lb_menu_icon_height)
            .bold()
            .withBorderRes(R.dimen.lb_menu_icon_border)
            .backgroundColorRes(R.color.white_transparent)
            .endConfig()
            .buildRect(firstSymbol)

        // Wrapping yields a drawable that DrawableCompat tinting can act on.
        return DrawableCompat.wrap(drawable)
    }
}
