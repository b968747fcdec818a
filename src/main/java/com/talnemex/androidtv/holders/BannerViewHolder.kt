/*
 * Binds a ShortBannerItem into a banner card by setting its title, subtitle and poster image. It
 * shows the text shadow strip only when some text is visible. Clicks are forwarded through the
 * TypedViewHolder base with the supplied callback.
 */
package com.talnemex.androidtv.holders

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.appcompat.widget.AppCompatTextView
import android.view.View
import android.widget.LinearLayout
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.getVisible
import com.talnemex.kotlin.extensions.view.setTextOrHide
import com.talnemex.kotlin.extensions.view.setVisible
import com.talnemex.leanback.R
import com.talnemex.v3.items.ShortBannerItem
import com.talnemex.widgets.BaseImageView

class BannerViewHolder(itemView: View, onItemClick: (ShortBannerItem) -> Unit) : TypedViewHolder<ShortBannerItem>(itemView, onItemClick) {
    private val image: BaseImageView = itemView.findViewById(R.id.image)
    private val subtitle: AppCompatTextView = itemView.findViewById(R.id.subtitle)
    private val title: AppCompatTextView = itemView.findViewById(R.id.title)
    private val textShadow: LinearLayout = itemView.findViewById(R.id.textShadow)

    /**
     * Looked up but not used in bind.
     */
    private val cardRoot: ConstraintLayout = itemView.findViewById(R.id.cardRoot)

    init {
        // Created once per card with a factor of 1.2; the instance is not stored.
        CardFocusHelper(itemView, 1.2f)
    }

    override fun bind(item: ShortBannerItem) {
        title.setTextOrHide(item.title)
        subtitle.setTextOrHide(item.subtitle)
        image.setImageEntity(item.poster)
        // This must run after both setTextOrHide calls, because it reads the visibility they just
        // set. With no title and no subtitle, the shadow is hidden.
        textShadow.setVisible(title.getVisible() || subtitle.getVisible())
    }
}
