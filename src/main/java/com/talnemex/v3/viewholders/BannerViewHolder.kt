/*
 * Binds a short banner: a poster with an optional title and subtitle overlay on a shadow strip.
 * The strip is shown only when either text is non-empty. Its horizontal text alignment and
 * vertical placement come from the item's gravity enums through two lookup maps, defaulting to
 * start and bottom. The title font is chosen once, when the holder is created, not on each bind.
 */
package com.talnemex.v3.viewholders

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.visible
import com.talnemex.libcommonutils.managers.TypefaceManager
import com.talnemex.smartphone.R
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.widgets.BaseImageView

class BannerViewHolder(itemView: View,
                       onItemClick: (ShortBannerItem) -> Unit) : TypedViewHolder<ShortBannerItem>(itemView, onItemClick) {
    private val poster = itemView.findViewById<BaseImageView>(R.id.poster)
    private val title = itemView.findViewById<AppCompatTextView>(R.id.title)
    private val subtitle = itemView.findViewById<AppCompatTextView>(R.id.subtitle)
    private val shadow = itemView.findViewById<LinearLayout>(R.id.shadow)

    /**
     * Translates the item's gravity enums into Android Gravity constants; a null or unmapped value
     * falls back to a default at each use.
     */
    private val verticalGravityMap = mapOf(
        ShortBannerItem.VerticalBannerGravity.TOP to Gravity.TOP,
        ShortBannerItem.VerticalBannerGravity.BOTTOM to Gravity.BOTTOM)

    private val horizontalGravityMap = mapOf(
        ShortBannerItem.HorizontalBannerGravity.LEFT to Gravity.START,
        ShortBannerItem.HorizontalBannerGravity.CENTER to Gravity.CENTER,
        ShortBannerItem.HorizontalBannerGravity.RIGHT to Gravity.END)

    init {
        // The font name comes from a string resource and is applied only when non-empty, otherwise
        // the layout's typeface stays.
        title.context.getString(R.string.banner_title_font)?.takeIf { it.isNotEmpty() }?.let {
            title.typeface = TypefaceManager.get(it)
        }
    }

    override fun bind(item: ShortBannerItem) {
        title.text = item.title
        subtitle.text = item.subtitle
        poster.setImageEntity(item.poster)
        // Example: title null and subtitle "New" still shows the strip; both null or empty hide
        // it.
        shadow.visible = !item.title.isNullOrEmpty() || !item.subtitle.isNullOrEmpty()

        // When the strip is hidden, gravity and background are left as a previous bind set them.
        if(shadow.visible) {
            title.gravity = item.horizontalGravity?.let { horizontalGravityMap[it] } ?: Gravity.START
            subtitle.gravity = item.horizontalGravity?.let { horizontalGravityMap[it] } ?: Gravity.START

            val bannerGravity = item.verticalGravity?.let { verticalGravityMap[it] } ?: Gravity.BOTTOM
            if(shadow.layoutParams != null && shadow.layoutParams is FrameLayout.LayoutParams &&
                (shadow.layoutParams as FrameLayout.LayoutParams).gravity != bannerGravity) {
                (shadow.layoutParams as FrameLayout.LayoutParams).gravity = bannerGravity
                // Reassigning the same params object requests a new layout so the changed gravity
                // takes effect; it runs only when the gravity actually differs.
                shadow.layoutParams = shadow.layoutParams
            }
            shadow.setBackgroundResource(
                if (item.verticalGravity == ShortBannerItem.VerticalBannerGravity.TOP) {
                    R.drawable.title_shadow_inverted
                } else {
                    R.drawable.title_shadow
                })
        }
    }
}
