/*
 * Binds a poster card for short VOD items and supports shared-element transitions on click. Init
 * tags the poster, catalog logo and marker text with fixed transition keys, and
 * getTransitedViewList hands those same views to the base holder's transited click listener. Bind
 * fills in the title, first genre and images. It also registers the item's banner as the screen
 * background shown while the card is focused.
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
import com.talnemex.v3.items.ShortVodItem
import com.talnemex.widgets.BaseImageView

class SeriesPosterViewHolder<T : ShortVodItem>(
    itemView: View,
    transitedItemClickListener: TransitedItemClickListener<in T>?
) : TypedViewHolder<T>(itemView, transitedItemClickListener) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val genre: TextView = itemView.findViewById(R.id.genre)
    private val poster: BaseImageView = itemView.findViewById(R.id.poster)
    private val root: ConstraintLayout = itemView.findViewById(R.id.cardRoot)
    private val catalogLogo: BaseImageView = itemView.findViewById(R.id.catalogLogo)
    private val marker: MarkerHolder = MarkerHolder(itemView.findViewById(R.id.marker))

    init {
        CardFocusHelper(itemView)
        // These keys identify the views in the transition, so renaming them changes which views
        // get paired.
        poster.setTransitionKey("poster")
        catalogLogo.setTransitionKey("catalogLogo")
        marker.textView.setTransitionKey("marker")
    }

    override fun bind(item: T) {
        title.text = item.name
        genre.text = item.firstGenre
        poster.setImageEntity(item.poster)
        itemView.setScreenBackgroundWhenFocused(item.banner)
        catalogLogo.setImageEntity(item.catalogLogo)
        marker.show(item.marker)
    }

    /**
     * Returns the three views keyed in init; listOfNotNull drops any null entry.
     */
    override fun getTransitedViewList(): List<View> = listOfNotNull(poster, catalogLogo, marker.textView)
}
