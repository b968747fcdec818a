/*
 * Binds one page entry of the main menu: its title, selected state and icon. The icon comes from
 * the page info's image entity, else a predefined drawable resource, else a letter tile built from
 * the title. Whichever is used is then tinted with the title's current text color. Row clicks are
 * handled by the base class with the given callback.
 */
package com.talnemex.v3.adapters

import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.ImageViewCompat
import com.talnemex.app.TvApplication
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.smartphone.R
import com.talnemex.textdrawable.TextDrawable
import com.talnemex.v3.contracts.MainMenu
import com.talnemex.widgets.BaseImageView
import android.view.View

class MenuPageHolder(
    itemView: View,
    onClick: (MainMenu.Item.Page) -> Unit
) : TypedViewHolder<MainMenu.Item.Page>(itemView, onClick) {

    private val name: TextView = itemView.findViewById(R.id.name)
    private val image: BaseImageView = itemView.findViewById(R.id.image)

    override fun bind(item: MainMenu.Item.Page) {
        itemView.isSelected = item.selected
        name.text = item.page.info.name
        val icon = item.page.info.icon
        val predefinedImageRes = item.page.info.predefinedImageRes
        // Order matters: an entity icon wins over a predefined resource, and the generated tile is
        // used only when both are null.
        when {
            icon != null -> image.setImageEntity(icon)
            predefinedImageRes != null -> image.setImageResource(predefinedImageRes)
            else -> image.setImageDrawable(getIconFromTitle(item.page.info.name, name.currentTextColor))
        }
        // The tint is read after isSelected is set, so the icon takes whatever color the title
        // shows at that moment.
        ImageViewCompat.setImageTintList(image, ColorStateList.valueOf(name.currentTextColor))
    }

    private fun getIconFromTitle(name: String, @ColorInt textColor: Int): Drawable {
        // An empty title gives a single space, so substring never runs on an empty string.
        // Otherwise the first character is upper-cased, e.g. "movies" gives "M".
        val text = if (name.isEmpty()) " " else name.substring(0, 1).toUpperCase()

        // Builds a square, bordered, bold letter tile sized by the menu icon dimension, using the
        // application instance as context.
        val textDrawable = TextDrawable.builder(TvApplication.instance)
            .beginConfig()
            .fontSizeRes(R.dimen.text_small)
            .textColor(textColor)
            .size(R.dimen.menu_item_icon_size, R.dimen.menu_item_icon_size)
            .bold()
            .withBorderRes(R.dimen.navigation_drawer_border_width)
            .backgroundColorRes(R.color.white_transparent)
            .endConfig()
            .buildRect(text)

        // Returned through DrawableCompat.wrap, the support-library wrapper used for tinting
        // drawables.
        return DrawableCompat.wrap(textDrawable)
    }
}
