/*
 * Binds a short movie item to a poster card with a title, a first genre, a poster, a catalog logo,
 * a marker and a bookmark icon. The poster, logo and marker text carry fixed transition keys and
 * form the view list handed back for transitions when the card is clicked. Focus callbacks go
 * through CardFocusHelper and report the bound item only when focus is gained.
 */
package com.talnemex.androidtv.holders

import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnemex.androidtv.background.setScreenBackgroundWhenFocused
import com.talnemex.androidtv.card.CardFocusHelper
import com.talnemex.difflist.TransitedItemClickListener
import com.talnemex.difflist.TypedViewHolder
import com.talnemex.kotlin.extensions.view.setInvisible
import com.talnemex.kotlin.extensions.view.setTransitionKey
import com.talnemex.kotlin.extensions.view.transitionKey
import com.talnemex.leanback.R
import com.talnemex.v3.items.ShortMovieItem
import com.talnemex.widgets.BaseImageView

/**
 * Generic over the item type, so the click listener receives the exact subtype that was bound.
 */
class MoviePosterViewHolder<T : ShortMovieItem>(
    itemView: View,
    transitedItemClickListener: TransitedItemClickListener<T>,
    onItemFocused: (ShortMovieItem) -> Unit = { }
) : TypedViewHolder<T>(itemView, transitedItemClickListener) {

    private val title = itemView.findViewById<TextView>(R.id.title)
    private val genre = itemView.findViewById<TextView>(R.id.genre)
    private val poster = itemView.findViewById<BaseImageView>(R.id.poster)
    private val bookmark = itemView.findViewById<ImageView>(R.id.bookmarkIcon)
    private val root = itemView.findViewById<ConstraintLayout>(R.id.cardRoot)
    private val catalogLogo = itemView.findViewById<BaseImageView>(R.id.catalogLogo)
    private val marker = MarkerHolder(itemView.findViewById(R.id.marker))

    init {
        // The item is null before the first bind, so gaining focus earlier reports nothing.
        CardFocusHelper(itemView) { focused -> if (focused) item?.let { onItemFocused(it) } }

        // These keys are fixed strings, so every card uses the same names for its poster, logo and
        // marker.
        poster.transitionKey = "poster"
        catalogLogo.transitionKey = "catalogLogo"
        marker.textView.transitionKey = "marker"
    }

    override fun bind(item: T) {
        title.text = item.name
        genre.text = item.firstGenre
        poster.setImageEntity(item.poster)
        // The bookmark stays in the layout while hidden, so the card keeps the same size whether
        // or not the item is a favorite.
        bookmark.setInvisible(!item.favorite)

        itemView.setScreenBackgroundWhenFocused(item.banner)
        catalogLogo.setImageEntity(item.catalogLogo)
        marker.show(item.marker)
    }

    // listOfNotNull drops any of these views that the layout lacks, so the list can hold fewer
    // than three views.
    override fun getTransitedViewList(): List<View> = listOfNotNull(poster, catalogLogo, marker.textView)
}
